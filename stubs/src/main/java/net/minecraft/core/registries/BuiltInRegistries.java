// Stand-in for Minecraft's built-in registries, written from the mod's calls; not Minecraft code.
package net.minecraft.core.registries;

import net.minecraft.core.Registry;
import net.minecraft.sounds.SoundEvent;
import net.minecraftforge.registries.ForgeRegistries;

public final class BuiltInRegistries {
    /** Sound events: a view over the same entries as ForgeRegistries.SOUND_EVENTS. */
    public static final Registry<SoundEvent> f_256894_ = ForgeRegistries.SOUND_EVENTS::getValue;

    private BuiltInRegistries() {
    }
}
