// Stand-in for Minecraft's Items: the vanilla items the mod names in code, and air, what an empty stack holds.
package net.minecraft.world.item;

import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.registries.ForgeRegistries;

public final class Items {
    public static final Item f_41852_ = get("air");
    public static final Item f_42183_ = get("glass_pane");
    public static final Item f_42009_ = get("chest");
    public static final Item f_42127_ = get("barrier");
    public static final Item f_42516_ = get("paper");

    private Items() {
    }

    private static Item get(String path) {
        return ForgeRegistries.ITEMS.getValue(new ResourceLocation("minecraft", path));
    }
}
