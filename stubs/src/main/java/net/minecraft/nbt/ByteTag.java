// Stand-in for Minecraft's ByteTag: one byte, used for booleans.
package net.minecraft.nbt;

import java.io.DataOutput;
import java.io.IOException;

public record ByteTag(byte value) implements Tag {
    @Override
    public byte getId() {
        return 1;
    }

    @Override
    public String m_7916_() {
        return String.valueOf(value);
    }

    @Override
    public void write(DataOutput output) throws IOException {
        output.writeByte(value);
    }

    @Override
    public Tag copy() {
        return this;
    }
}
