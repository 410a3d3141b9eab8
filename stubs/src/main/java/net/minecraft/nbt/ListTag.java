// Stand-in for Minecraft's ListTag: a list of tags of one type.
package net.minecraft.nbt;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;
import java.util.AbstractList;
import java.util.ArrayList;
import java.util.List;

/**
 * Only add is overridden, so set and remove throw UnsupportedOperationException here, unlike
 * Minecraft's ListTag, which supports both.
 */
public class ListTag extends AbstractList<Tag> implements Tag {
    private final List<Tag> list = new ArrayList<>();

    static ListTag read(DataInput input) throws IOException {
        ListTag result = new ListTag();
        byte type = input.readByte();
        for (int size = input.readInt(); size > 0; size--) {
            result.add(Tag.read(type, input));
        }
        return result;
    }

    byte elementType() {
        return list.isEmpty() ? 0 : list.get(0).getId();
    }

    @Override
    public Tag get(int index) {
        return list.get(index);
    }

    @Override
    public int size() {
        return list.size();
    }

    @Override
    public void add(int index, Tag tag) {
        if (!list.isEmpty() && tag.getId() != elementType()) {
            throw new UnsupportedOperationException("Trying to add tag of type " + tag.getId() + " to list of " + elementType());
        }
        list.add(index, tag);
    }

    @Override
    public byte getId() {
        return 9;
    }

    @Override
    public String m_7916_() {
        return list.toString();
    }

    @Override
    public void write(DataOutput output) throws IOException {
        output.writeByte(elementType());
        output.writeInt(list.size());
        for (Tag tag : list) {
            tag.write(output);
        }
    }

    @Override
    public ListTag copy() {
        ListTag copy = new ListTag();
        list.forEach(tag -> copy.add(tag.copy()));
        return copy;
    }
}
