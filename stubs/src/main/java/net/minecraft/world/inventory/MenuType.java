// Stand-in for Minecraft's MenuType: the 9x3 chest menu.
package net.minecraft.world.inventory;

public final class MenuType<T extends AbstractContainerMenu> {
    public static final MenuType<ChestMenu> f_39959_ = new MenuType<>();
}
