// Stand-in for Minecraft's CompoundTag: named tags, with the typed getters and putters the game has.
package net.minecraft.nbt;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

public class CompoundTag implements Tag {
    private final Map<String, Tag> tags = new LinkedHashMap<>();

    static CompoundTag read(DataInput input) throws IOException {
        CompoundTag result = new CompoundTag();
        for (byte type = input.readByte(); type != 0; type = input.readByte()) {
            String key = input.readUTF();
            result.tags.put(key, Tag.read(type, input));
        }
        return result;
    }

    public Tag m_128365_(String key, Tag tag) {
        return tags.put(key, tag);
    }

    /**
     * Type 99 matches no tag here, while Minecraft's contains takes 99 as any numeric type.
     */
    public boolean m_128425_(String key, int type) {
        Tag tag = tags.get(key);
        return tag != null && tag.getId() == type;
    }

    public CompoundTag m_128469_(String key) {
        return tags.get(key) instanceof CompoundTag compound ? compound : new CompoundTag();
    }

    // An empty list when the key is absent or holds a list of another element type.
    public ListTag m_128437_(String key, int type) {
        return tags.get(key) instanceof ListTag list && (list.isEmpty() || list.elementType() == type) ? list : new ListTag();
    }

    public void m_128359_(String key, String value) {
        tags.put(key, StringTag.m_129297_(value));
    }

    public String m_128461_(String key) {
        return tags.get(key) instanceof StringTag text ? text.value() : "";
    }

    public void m_128405_(String key, int value) {
        tags.put(key, new IntTag(value));
    }

    public int m_128451_(String key) {
        Tag tag = tags.get(key);
        // Only int and byte tags are read; Minecraft's getInt also reads other numeric tags such
        // as long or double, which give 0 in this stub.
        return tag instanceof IntTag number ? number.value() : tag instanceof ByteTag small ? small.value() : 0;
    }

    public void m_128379_(String key, boolean value) {
        tags.put(key, new ByteTag((byte) (value ? 1 : 0)));
    }

    public boolean m_128471_(String key) {
        return m_128451_(key) != 0;
    }

    public void m_128362_(String key, UUID id) {
        long most = id.getMostSignificantBits();
        long least = id.getLeastSignificantBits();
        tags.put(key, new IntArrayTag(new int[] {(int) (most >> 32), (int) most, (int) (least >> 32), (int) least}));
    }

    public boolean m_128403_(String key) {
        return tags.get(key) instanceof IntArrayTag array && array.value().length == 4;
    }

    public UUID m_128342_(String key) {
        int[] value = ((IntArrayTag) tags.get(key)).value();
        return new UUID((long) value[0] << 32 | value[1] & 0xFFFFFFFFL, (long) value[2] << 32 | value[3] & 0xFFFFFFFFL);
    }

    @Override
    public byte getId() {
        return 10;
    }

    @Override
    public String m_7916_() {
        // Gives Java's map text built from each tag's toString, not Minecraft's SNBT text.
        return tags.toString();
    }

    @Override
    public void write(DataOutput output) throws IOException {
        for (Map.Entry<String, Tag> entry : tags.entrySet()) {
            output.writeByte(entry.getValue().getId());
            output.writeUTF(entry.getKey());
            entry.getValue().write(output);
        }
        output.writeByte(0);
    }

    @Override
    public CompoundTag copy() {
        CompoundTag copy = new CompoundTag();
        tags.forEach((key, tag) -> copy.tags.put(key, tag.copy()));
        return copy;
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof CompoundTag compound && compound.tags.equals(tags);
    }

    @Override
    public int hashCode() {
        return tags.hashCode();
    }
}
