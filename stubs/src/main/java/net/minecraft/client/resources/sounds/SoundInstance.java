// Stand-in for Minecraft's sound instance, written from the mod's calls; not Minecraft code.
package net.minecraft.client.resources.sounds;

import net.minecraft.resources.ResourceLocation;

/** A sound the client is asked to play. Stub-internal getters. */
public interface SoundInstance {
    ResourceLocation getLocation();

    float getVolume();

    float getPitch();
}
