// Stand-in for Minecraft's client sound manager, written from the mod's calls; not Minecraft code.
package net.minecraft.client.sounds;

import java.math.BigDecimal;

import net.minecraft.client.resources.sounds.SoundInstance;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundSource;
import standin.Out;

/** Prints each sound the client stops or plays. */
public class SoundManager {
    /** Stops every playing sound with this id. */
    public void m_120386_(ResourceLocation id, SoundSource source) {
        Out.println("[client] stop sound " + id);
    }

    public void m_120367_(SoundInstance sound) {
        Out.println("[client] play sound " + sound.getLocation() + " volume " + number(sound.getVolume())
                + " pitch " + number(sound.getPitch()));
    }

    /** 1.0 prints as 1, 0.85 as 0.85. */
    private static String number(float value) {
        return new BigDecimal(Float.toString(value)).stripTrailingZeros().toPlainString();
    }
}
