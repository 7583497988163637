/*
 * Registers the mod's sound events. Each constant goes through register, which adds a deferred
 * entry whose supplier builds a SoundEvent from GorefieldWelmeren.id of the same name, so the
 * registry name and the sound id always match.
 */
package com.welmeren.gorefield.registry;

import com.welmeren.gorefield.GorefieldWelmeren;

import net.minecraft.sounds.SoundEvent;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

public final class ModSounds {
    /**
     * Must stay above the constants. Each constant's initialiser calls register, which uses
     * SOUNDS, and static fields initialise in declaration order, so moving it lower would leave it
     * null at that point.
     */
    public static final DeferredRegister<SoundEvent> SOUNDS = DeferredRegister.create(ForgeRegistries.SOUND_EVENTS, "gorefield_welmeren");

    public static final RegistryObject<SoundEvent> GARFIELD_REQUEST = register("garfield_request");
    public static final RegistryObject<SoundEvent> GARFIELD_EATING_VOICE = register("garfield_eating_voice");
    public static final RegistryObject<SoundEvent> GARFIELD_DAY_1 = register("garfield_day_1");
    public static final RegistryObject<SoundEvent> GARFIELD_DAY_3 = register("garfield_day_3");
    public static final RegistryObject<SoundEvent> GARFIELD_HUNGRY_WARNING = register("garfield_hungry_warning");
    public static final RegistryObject<SoundEvent> GARFIELD_BETRAYED = register("garfield_betrayed");
    public static final RegistryObject<SoundEvent> GOREFIELD_WARNING_1 = register("gorefield_warning_1");
    public static final RegistryObject<SoundEvent> GOREFIELD_WARNING_2 = register("gorefield_warning_2");
    public static final RegistryObject<SoundEvent> GOREFIELD_CHASE_ROAR = register("gorefield_chase_roar");
    public static final RegistryObject<SoundEvent> GARFIELD_WORK_REFUSAL_1 = register("garfield_work_refusal_1");
    public static final RegistryObject<SoundEvent> GARFIELD_WORK_REFUSAL_2 = register("garfield_work_refusal_2");

    /**
     * The supplier runs only when the deferred register fires, not when the constant is
     * initialised. Until then the returned RegistryObject is only a handle, and its value is not
     * available.
     */
    private static RegistryObject<SoundEvent> register(final String name) {
        return SOUNDS.register(name, () -> SoundEvent.m_262824_(GorefieldWelmeren.id(name)));
    }

    private ModSounds() {
    }
}
