// Stand-in for Minecraft's IntTag: one int.
package net.minecraft.nbt;

import java.io.DataOutput;
import java.io.IOException;

public record IntTag(int value) implements Tag {
    @Override
    public byte getId() {
        return 3;
    }

    @Override
    public String m_7916_() {
        return String.valueOf(value);
    }

    @Override
    public void write(DataOutput output) throws IOException {
        output.writeInt(value);
    }

    @Override
    public Tag copy() {
        return this;
    }
}
