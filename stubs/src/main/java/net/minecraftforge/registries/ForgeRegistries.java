// Stand-in for Forge's ForgeRegistries: the vanilla items and entity types that the mod and its bundled configs name.
package net.minecraftforge.registries;

import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.Map;
import java.util.function.IntFunction;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.item.Item;

public final class ForgeRegistries {
    // Each id, with /N where the item stacks to N instead of 64. The first is the default, as getValue gives for an
    // unknown id.
    public static final IForgeRegistry<Item> ITEMS = vanilla("air glass_pane chest barrier paper emerald emerald_block dirt "
            + "wheat oak_log iron_ingot redstone diamond gold_block rotten_flesh bone spider_eye gunpowder "
            + "ender_pearl/16 blaze_rod iron_sword/1 gold_ingot", Item::new);
    /**
     * Holds only these thirteen ids, where Forge's registry has every vanilla entity type; as in
     * Forge, an unknown id gives the default, here pig.
     */
    public static final IForgeRegistry<EntityType<?>> ENTITY_TYPES = vanilla("pig player zombie husk drowned skeleton stray "
            + "spider cave_spider creeper enderman blaze wither_skeleton", size -> new EntityType<>());

    private ForgeRegistries() {
    }

    private static <V> IForgeRegistry<V> vanilla(String ids, IntFunction<V> factory) {
        Map<ResourceLocation, V> values = new HashMap<>();
        Map<V, ResourceLocation> keys = new IdentityHashMap<>();
        ResourceLocation defaultKey = new ResourceLocation("minecraft", ids.substring(0, ids.indexOf(' ')));
        for (String entry : ids.split(" ")) {
            String[] parts = entry.split("/");
            ResourceLocation key = new ResourceLocation("minecraft", parts[0]);
            V value = factory.apply(parts.length > 1 ? Integer.parseInt(parts[1]) : 64);
            values.put(key, value);
            keys.put(value, key);
        }
        return new IForgeRegistry<>() {
            @Override
            public boolean containsKey(ResourceLocation key) {
                return values.containsKey(key);
            }

            @Override
            public V getValue(ResourceLocation key) {
                return values.getOrDefault(key, values.get(defaultKey));
            }

            @Override
            public ResourceLocation getKey(V value) {
                return keys.get(value);
            }
        };
    }
}
