// Stand-in for Minecraft's NBT Tag: a typed value that writes itself in the binary NBT format.
package net.minecraft.nbt;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;

public interface Tag {
    byte getId();

    String m_7916_();

    void write(DataOutput output) throws IOException;

    Tag copy();

    static Tag read(byte id, DataInput input) throws IOException {
        return switch (id) {
            case 1 -> new ByteTag(input.readByte());
            case 3 -> new IntTag(input.readInt());
            case 8 -> StringTag.m_129297_(input.readUTF());
            case 9 -> ListTag.read(input);
            case 10 -> CompoundTag.read(input);
            case 11 -> IntArrayTag.read(input);
            default -> throw new IOException("Unknown NBT tag type " + id);
        };
    }
}
