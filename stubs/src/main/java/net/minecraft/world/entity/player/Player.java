// Stand-in for Minecraft's Player: a profile, an inventory, experience and the open menu.
package net.minecraft.world.entity.player;

import com.mojang.authlib.GameProfile;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraftforge.registries.ForgeRegistries;

public class Player extends LivingEntity {
    public AbstractContainerMenu containerMenu;
    public int totalExperience;
    private final GameProfile profile;
    private final Inventory inventory = new Inventory();

    public Player(GameProfile profile) {
        super(ForgeRegistries.ENTITY_TYPES.getValue(new ResourceLocation("minecraft", "player")));
        this.profile = profile;
    }

    public GameProfile m_36316_() {
        return profile;
    }

    public Inventory m_150109_() {
        return inventory;
    }

    /**
     * Only adds to totalExperience; Minecraft's version also updates the level and the level
     * progress.
     */
    public void m_6756_(int experience) {
        totalExperience += experience;
    }

    public void m_6915_() {
        containerMenu = null;
    }
}
