// Stand-in for Minecraft's AbstractContainerMenu: an open menu that sends what changed to its viewer.
package net.minecraft.world.inventory;

import java.util.function.Consumer;

import net.minecraft.world.Container;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

public abstract class AbstractContainerMenu {
    private final Container container;
    private Consumer<String> synchronizer = text -> { };
    private String sent = "";

    protected AbstractContainerMenu(Container container) {
        this.container = container;
    }

    public void setSynchronizer(Consumer<String> synchronizer) {
        this.synchronizer = synchronizer;
    }

    // The stand-in keeps no cursor stack, so a click outside the menu's own slots moves nothing.
    public void m_150399_(int slot, int button, ClickType clickType, Player player) {
    }

    // Sends each named slot when the contents differ from what the viewer last got.
    public void m_38946_() {
        StringBuilder text = new StringBuilder();
        for (int slot = 0; slot < container.m_6643_(); slot++) {
            ItemStack stack = container.m_8020_(slot);
            if (!stack.isEmpty() && !stack.hoverName().isBlank()) {
                text.append("\n  slot ").append(slot).append(": ").append(stack.describe());
            }
        }
        if (!text.toString().equals(sent)) {
            sent = text.toString();
            synchronizer.accept("slots:" + sent);
        }
    }

    public abstract ItemStack m_7648_(Player player, int index);

    public abstract boolean m_6875_(Player player);
}
