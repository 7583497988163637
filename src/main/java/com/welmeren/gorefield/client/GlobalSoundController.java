package com.welmeren.gorefield.client;

import net.minecraft.client.Minecraft;
import net.minecraft.client.resources.sounds.SimpleSoundInstance;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;

/**
 * Control local de música global: detiene el sonido indicado y, salvo que solo
 * se pida pararlo, lo vuelve a reproducir como sonido de interfaz si está
 * registrado.
 */
public final class GlobalSoundController {
    /**
     * Any playing sound with this id is stopped first, so a replay never overlaps the previous
     * one. If the id is not registered, only the stop happens. The factory receives pitch before
     * volume.
     */
    public static void handle(ResourceLocation soundId, float volume, float pitch, boolean stop) {
        Minecraft minecraft = Minecraft.m_91087_();
        minecraft.m_91106_().m_120386_(soundId, SoundSource.MASTER);
        if (stop) {
            return;
        }

        SoundEvent sound = BuiltInRegistries.f_256894_.m_7745_(soundId);
        if (sound != null) {
            minecraft.m_91106_().m_120367_(SimpleSoundInstance.m_119755_(sound, pitch, volume));
        }
    }

    private GlobalSoundController() {
    }
}
