// Stand-in for Minecraft's IntArrayTag: an int array, used for UUIDs.
package net.minecraft.nbt;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;
import java.util.Arrays;

/**
 * Record equals compares the array by reference, unlike Minecraft's IntArrayTag, which compares
 * contents.
 */
public record IntArrayTag(int[] value) implements Tag {
    static IntArrayTag read(DataInput input) throws IOException {
        int[] value = new int[input.readInt()];
        for (int i = 0; i < value.length; i++) {
            value[i] = input.readInt();
        }
        return new IntArrayTag(value);
    }

    @Override
    public byte getId() {
        return 11;
    }

    @Override
    public String m_7916_() {
        return Arrays.toString(value);
    }

    @Override
    public void write(DataOutput output) throws IOException {
        output.writeInt(value.length);
        for (int element : value) {
            output.writeInt(element);
        }
    }

    @Override
    public Tag copy() {
        return new IntArrayTag(value.clone());
    }
}
