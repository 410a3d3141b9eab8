// Stand-in for Minecraft's ChestMenu: a chest menu over a container.
package net.minecraft.world.inventory;

import net.minecraft.world.Container;
import net.minecraft.world.entity.player.Inventory;

public abstract class ChestMenu extends AbstractContainerMenu {
    protected ChestMenu(MenuType<?> type, int id, Inventory playerInventory, Container container, int rows) {
        super(container);
    }
}
