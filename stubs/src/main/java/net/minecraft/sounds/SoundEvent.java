// Stand-in for Minecraft's SoundEvent: a sound that can be played to players.
package net.minecraft.sounds;

public class SoundEvent {
}
