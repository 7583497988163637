/*
 * Declares the mod's deferred register for mob effects and queues one effect, the curse. The
 * GorefieldCurseEffect constructor runs when the register fires, not when this class loads.
 */
package com.welmeren.gorefield.registry;

import com.welmeren.gorefield.effect.GorefieldCurseEffect;

import net.minecraft.world.effect.MobEffect;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

public final class ModEffects {
    /**
     * The mod id here must match the one used by the other registers. EFFECTS also has to be
     * attached to the mod event bus, or GOREFIELD_CURSE never resolves.
     */
    public static final DeferredRegister<MobEffect> EFFECTS = DeferredRegister.create(ForgeRegistries.MOB_EFFECTS, "gorefield_welmeren");
    public static final RegistryObject<MobEffect> GOREFIELD_CURSE = EFFECTS.register("gorefield_curse", GorefieldCurseEffect::new);

    private ModEffects() {
    }
}
