// Stand-in for Minecraft's ItemStack: an item, a count and NBT, with the display name and lore kept as JSON.
package net.minecraft.world.item;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import java.util.Objects;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.Tag;
import net.minecraft.network.chat.Component;
import net.minecraft.world.level.ItemLike;
import net.minecraftforge.registries.ForgeRegistries;

public final class ItemStack {
    public static final ItemStack f_41583_ = new ItemStack(null, 0);
    private final Item item;
    private int count;
    private CompoundTag tag;

    public ItemStack(ItemLike item) {
        this(item, 1);
    }

    public ItemStack(ItemLike item, int count) {
        this.item = item == null ? null : item.m_5456_();
        this.count = count;
    }

    public boolean isEmpty() {
        return item == null || item == Items.f_41852_ || count <= 0;
    }

    /**
     * An empty stack gives null here, where Minecraft's getItem gives air, so checks against air
     * fail on empty stacks.
     */
    public Item getItem() {
        return isEmpty() ? null : item;
    }

    public boolean m_150930_(Item other) {
        return getItem() == other;
    }

    public int m_41613_() {
        return isEmpty() ? 0 : count;
    }

    public int m_41741_() {
        return item == null ? 64 : item.getMaxStackSize();
    }

    public void grow(int amount) {
        count += amount;
    }

    public void m_41774_(int amount) {
        count -= amount;
    }

    /**
     * Two empty stacks never match here, while Minecraft's same-item-and-tags check treats two
     * empty stacks as matching.
     */
    public boolean isSameItemSameTags(ItemStack other) {
        return !isEmpty() && item == other.getItem() && Objects.equals(tag, other.tag);
    }

    public ItemStack m_41777_() {
        if (isEmpty()) {
            return f_41583_;
        }
        ItemStack copy = new ItemStack(item, count);
        copy.tag = tag == null ? null : tag.copy();
        return copy;
    }

    public CompoundTag m_41784_() {
        if (tag == null) {
            tag = new CompoundTag();
        }
        return tag;
    }

    public ItemStack m_41714_(Component name) {
        CompoundTag display = m_41784_().m_128469_("display");
        display.m_128359_("Name", Component.Serializer.m_130703_(name));
        tag.m_128365_("display", display);
        return this;
    }

    // The stack as a player would read it: id, count, name and each lore line as text.
    public String describe() {
        CompoundTag display = tag == null ? new CompoundTag() : tag.m_128469_("display");
        StringBuilder text = new StringBuilder(ForgeRegistries.ITEMS.getKey(item) + " x" + count);
        if (!display.m_128461_("Name").isEmpty()) {
            text.append(" \"").append(text(display.m_128461_("Name"))).append('"');
        }
        for (Tag line : display.m_128437_("Lore", 8)) {
            text.append("\n    ").append(text(line.m_7916_()));
        }
        return text.toString();
    }

    /**
     * With no tag this gives an empty string, where Minecraft's getHoverName falls back to the
     * item's own name.
     */
    public String hoverName() {
        return tag == null ? "" : text(tag.m_128469_("display").m_128461_("Name"));
    }

    private static String text(String json) {
        return text(JsonParser.parseString(json));
    }

    private static String text(JsonElement json) {
        if (!json.isJsonObject()) {
            return json.getAsString();
        }
        var object = json.getAsJsonObject();
        StringBuilder text = new StringBuilder(object.has("text") ? object.get("text").getAsString() : object.get("translate").getAsString());
        if (object.has("extra")) {
            object.getAsJsonArray("extra").forEach(extra -> text.append(text(extra)));
        }
        return text.toString();
    }
}
