/*
 * Defines a status effect with no behavior of its own, marked harmful and given the color
 * 0xD86A13.
 */
package com.welmeren.gorefield.effect;

import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectCategory;

public final class GorefieldCurseEffect extends MobEffect {

    public GorefieldCurseEffect() {
        super(MobEffectCategory.HARMFUL, 0xD86A13);
    }
}
