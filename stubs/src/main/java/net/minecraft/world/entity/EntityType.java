// Stand-in for Minecraft's EntityType: a registered kind of entity.
package net.minecraft.world.entity;

public final class EntityType<T extends Entity> {
}
