/*
 * Follows a quest lasagna through its encounter. Bringing the player to 8 blocks startles it and
 * it flees; a hit then starts a 100-tick reveal that slows the player and holds them in place;
 * once awakened it hunts with alternating punches and a spin kick. Other tests check that a lethal
 * hit leaves 1 health at encounter level 2 but kills at level 3, and that only landed punches and
 * the kick cooldown decide when the kick comes. `approach` and `awaken` set up the first stages
 * for reuse.
 */
package com.welmeren.gorefield.entity;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.junit.jupiter.api.Test;

import com.welmeren.gorefield.Scenario;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.effect.MobEffects;

class LasagnaEntityTest {
    /** Walks the player to 8 blocks west of the lasagna. */
    private static void approach(Scenario s, LasagnaEntity lasagna) {
        ServerPlayer p = s.host.player();
        // The move is relative: the lasagna's offset from the player, minus 8 on X. Locale.ROOT
        // keeps the decimal separator a dot whatever the default locale is.
        s.run(String.format(Locale.ROOT, "move %.2f %.2f", lasagna.m_20185_() - p.m_20185_() - 8, lasagna.m_20189_() - p.m_20189_()));
    }

    /** Hits the lasagna and ticks through the 100-tick reveal; returns it awakened. */
    private static LasagnaEntity awaken(Scenario s) {
        LasagnaEntity lasagna = s.nearest("lasagna");
        // Deals 5 damage and then ticks 100 times, the full reveal.
        s.run("hit lasagna 5", "tick 100");
        assertTrue(lasagna.isAwakened());
        return lasagna;
    }

    @Test
    void questLasagnaStartlesFleesRevealsThenHuntsWithPunchesAndAKick() {
        Scenario s = new Scenario("login", "/garfield test lasagna1");
        LasagnaEntity lasagna = s.nearest("lasagna");
        ServerPlayer player = s.host.player();
        approach(s, lasagna);

        // A single tick at 8 blocks startles it, plays its sound and sets startleTicks to
        // STARTLE_DURATION_TICKS.
        assertTrue(s.run("tick 1").contains("[sound] minecraft:f_11789_"));
        assertEquals(LasagnaEntity.STARTLE_DURATION_TICKS, lasagna.startleTicks());
        assertTrue(s.run("tick 24").contains("minecraft:f_12171_"), "the flee starts with its chase music");
        double before = lasagna.m_20270_(player);
        s.run("tick 40");
        // Over those 40 ticks the distance must grow by more than 4 blocks.
        assertTrue(lasagna.m_20270_(player) > before + 4, "it runs away");
        assertTrue(s.run("render").contains("animation.lasagna_entity.sprinting"));

        // A 5-damage hit on full health leaves 895 of 900 and sets revealTicks to
        // REVEAL_TOTAL_TICKS.
        assertTrue(s.run("hit lasagna 5").contains("hurt, health 895.0/900.0"));
        assertEquals(LasagnaEntity.REVEAL_TOTAL_TICKS, lasagna.revealTicks());
        assertTrue(player.m_21023_(MobEffects.f_19597_), "slowed during the reveal");
        double heldX = player.m_20185_();
        // The player's move of 3 is cancelled while the reveal lasts.
        s.run("move 3 0", "tick 1");
        assertEquals(heldX, player.m_20185_(), 1e-6, "held in place during the reveal");
        // The tick after the move plus these 98 make 99 ticks since the hit, so it is still not
        // awakened; the 100th awakens it and removes the slowness.
        s.run("tick 98");
        assertFalse(lasagna.isAwakened());
        s.run("tick 1");
        assertTrue(lasagna.isAwakened());
        assertFalse(player.m_21023_(MobEffects.f_19597_));

        // Each new swing's style, in order: punches alternate, the 7th swing is the spin kick.
        List<Integer> styles = new ArrayList<>();
        // A new swing is detected when attackTicks rises above its last value, so each swing's
        // style is recorded once even while its counter runs over several ticks.
        int lastTicks = 0;
        for (int i = 0; i < 400 && styles.size() < 7; i++) {
            s.host.tick(1);
            if (lasagna.attackTicks() > lastTicks) {
                styles.add(lasagna.attackStyle());
            }
            lastTicks = lasagna.attackTicks();
        }
        // 1 and 2 are the alternating punches and 3 is the kick; each of the seven hits lands for
        // 1.75, leaving 20 − 12.25 = 7.75 health.
        assertEquals(List.of(1, 2, 1, 2, 1, 2, 3), styles);
        assertEquals(20.0F - 7 * 1.75F, player.m_21223_(), 1e-4, "six punches and the kick landed");

        // Switching to night1 stores the lasagna, and the status still reports 895.0/900.
        s.run("/garfield test night1");
        assertTrue(s.run("/garfield test status").contains("vida lasana 895.0/900"), "the damage was saved");
    }

    @Test
    void lethalHitsLeaveOneHealthOnlyBelowEncounterThree() {
        Scenario s = new Scenario("login", "/garfield test lasagna2");
        LasagnaEntity second = s.nearest("lasagna");
        ServerPlayer player = s.host.player();
        assertEquals(2, second.encounterLevel());
        approach(s, second);
        s.run("tick 1");
        assertTrue(second.startleTicks() > 0);
        // At level 2 a 900-damage hit is floored to 1 health; as the first hit it also starts the
        // reveal and ends the startle.
        assertTrue(s.run("hit lasagna 900").contains("hurt, health 1.0/900.0"));
        assertTrue(second.m_6084_());
        assertTrue(second.revealTicks() > 0, "a floored first hit starts the reveal");
        assertEquals(0, second.startleTicks(), "the reveal ends the startle");

        s.run("tick 100", "/garfield test lasagna3");
        LasagnaEntity third = s.nearest("lasagna");
        assertEquals(3, third.encounterLevel());
        // At level 3 the same kind of lethal hit kills it, and a dead lasagna starts neither a
        // reveal nor the slowness.
        assertTrue(s.run("hit lasagna 1000").contains(", dead"));
        assertFalse(third.m_6084_());
        assertFalse(third.revealTicks() > 0 || player.m_21023_(MobEffects.f_19597_), "no reveal on a dead lasagna");
    }

    @Test
    void missedPunchesAlternateButOnlyLandedOnesAndTheCooldownGateTheKick() {
        Scenario s = new Scenario("login", "/garfield test lasagna1");
        LasagnaEntity lasagna = awaken(s);
        ServerPlayer player = s.host.player();

        // The first swing is a landed left punch. The second, without resetting f_19802_, misses
        // but still switches to the right punch.
        player.f_19802_ = 0;
        lasagna.m_7327_(player);
        assertEquals(LasagnaEntity.PUNCH_LEFT, lasagna.attackStyle());
        assertFalse(lasagna.m_7327_(player), "the player is still invulnerable: a miss");
        assertEquals(LasagnaEntity.PUNCH_RIGHT, lasagna.attackStyle());
        // Swings 3 to 7 all land, and health is reset to 20 each time so the player survives.
        // Counting swing 1, that makes six landed punches, and swing 7 is still a punch because
        // the miss did not count.
        for (int swing = 3; swing <= 7; swing++) {
            player.f_19802_ = 0;
            player.m_21153_(20.0F);
            lasagna.m_7327_(player);
        }
        assertEquals(LasagnaEntity.PUNCH_LEFT, lasagna.attackStyle(), "the miss did not count: the 7th swing punches");
        player.f_19802_ = 0;
        // The eighth swing, after six landed punches, is the spin kick.
        assertTrue(lasagna.m_7327_(player));
        assertEquals(LasagnaEntity.SPIN_KICK, lasagna.attackStyle(), "kick after six landed punches");

        // Right after a kick its cooldown (220+ ticks) keeps punches coming, however many land.
        for (int i = 0; i < 9; i++) {
            player.f_19802_ = 0;
            player.m_21153_(20.0F);
            lasagna.m_7327_(player);
            assertTrue(lasagna.attackStyle() != LasagnaEntity.SPIN_KICK, "swing " + i + " after the kick");
        }
    }
}
