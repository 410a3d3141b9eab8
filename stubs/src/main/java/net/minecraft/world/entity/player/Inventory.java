// Stand-in for Minecraft's player Inventory: 36 slots that stack items up to each item's max.
package net.minecraft.world.entity.player;

import net.minecraft.world.SimpleContainer;
import net.minecraft.world.item.ItemStack;

public class Inventory extends SimpleContainer {
    public Inventory() {
        super(36);
    }

    // Fills matching stacks, then empty slots, and shrinks the given stack by what it took.
    public boolean m_36054_(ItemStack stack) {
        int offered = stack.m_41613_();
        for (int slot = 0; slot < m_6643_() && !stack.isEmpty(); slot++) {
            if (m_8020_(slot).isSameItemSameTags(stack)) {
                move(stack, m_8020_(slot));
            }
        }
        for (int slot = 0; slot < m_6643_() && !stack.isEmpty(); slot++) {
            if (m_8020_(slot).isEmpty()) {
                ItemStack placed = stack.m_41777_();
                placed.m_41774_(placed.m_41613_());
                m_6836_(slot, placed);
                move(stack, placed);
            }
        }
        return stack.m_41613_() < offered;
    }

    private static void move(ItemStack from, ItemStack to) {
        int moved = Math.min(from.m_41613_(), to.m_41741_() - to.m_41613_());
        to.grow(moved);
        from.m_41774_(moved);
    }
}
