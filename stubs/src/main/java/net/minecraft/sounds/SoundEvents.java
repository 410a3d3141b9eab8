// Stand-in for Minecraft's SoundEvents: the sound the mod plays on completion.
package net.minecraft.sounds;

public final class SoundEvents {
    public static final SoundEvent f_11928_ = new SoundEvent();

    private SoundEvents() {
    }
}
