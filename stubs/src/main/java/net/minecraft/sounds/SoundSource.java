// Stand-in for Minecraft's sound categories; not Minecraft code.
package net.minecraft.sounds;

public enum SoundSource {
    MASTER, HOSTILE, NEUTRAL
}
