// Stand-in for Minecraft's Item: a registered item kind with its stack size.
package net.minecraft.world.item;

import net.minecraft.world.level.ItemLike;
import net.minecraftforge.registries.ForgeRegistries;

public class Item implements ItemLike {
    private final int maxStackSize;

    /**
     * Takes a bare maximum stack size, where Minecraft's Item takes an Item.Properties.
     */
    public Item(int maxStackSize) {
        this.maxStackSize = maxStackSize;
    }

    @Override
    public Item m_5456_() {
        return this;
    }

    public int getMaxStackSize() {
        return maxStackSize;
    }

    public ItemStack m_7968_() {
        return new ItemStack(this);
    }

    public String m_5524_() {
        return "item." + ForgeRegistries.ITEMS.getKey(this).toString().replace(':', '.');
    }
}
