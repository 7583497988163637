/*
 * Checks how a Gorefield chooses and lands its attacks on the player. It covers the order in which
 * swings become a stomach grab, plain swipes, a pounce or a hunger burst, what `/garfield test
 * special` changes, the phases of an armed void devour, and that a stalker never attacks. Most
 * swings go through `swing`, which zeroes the player's f_19802_ so the hit can land; health and
 * effects are read afterwards.
 */
package com.welmeren.gorefield.entity;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

import com.welmeren.gorefield.Scenario;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.effect.MobEffects;

class GorefieldEntityTest {
    /** Swings at the player as a hit that can land (the invulnerable time is over). */
    private static boolean swing(GorefieldEntity gorefield, ServerPlayer player) {
        // With f_19802_ left at 20, a swing returns false, as swingDecisionOrder shows, so
        // repeated swings need this reset.
        player.f_19802_ = 0;
        return gorefield.m_7327_(player);
    }

    /** `/garfield test special` arms the specials at once: no warnings, no grab, a pounce then a hunger burst. */
    @Test
    void specialTestOpensWithPounceThenHungerBurst() {
        Scenario s = new Scenario("login");
        String out = s.run("/garfield test special", "tick 2");
        assertFalse(out.contains("play sound gorefield_welmeren:gorefield_warning_1"), out);
        GorefieldEntity gorefield = s.nearest("gorefield");
        ServerPlayer player = s.host.player();
        assertFalse(gorefield.isTalking());
        List<Integer> specials = new ArrayList<>();
        float beforePounce = 0F;
        // Ticks up to 300 times and records each change of specialAttackType. A repeat of the same
        // type is not added, so one long special counts once.
        for (int i = 0; i < 300 && specials.size() < 2; i++) {
            s.run("tick");
            int type = gorefield.specialAttackType();
            if (type != 0 && (specials.isEmpty() || specials.get(specials.size() - 1) != type)) {
                specials.add(type);
                // At the pounce, 43 more ticks bring its strike, which takes exactly 3 health.
                if (type == 1) {
                    beforePounce = player.m_21223_();
                    s.run("tick 43");
                    assertEquals(beforePounce - 3F, player.m_21223_(), 0.01F, "the pounce strikes for 3");
                }
            }
            assertFalse(player.m_21023_(MobEffects.f_19610_), "no stomach grab once armed");
        }
        // The pounce comes first and the hunger burst second.
        assertEquals(List.of(1, 2), specials);
    }

    /** Decision order of each swing: grab first (players, ACTIVE), swipes, then pounce and burst alternate. */
    @Test
    void swingDecisionOrder() {
        Scenario s = new Scenario("login", "/garfield test night1", "tick 2", "spawn gorefield_welmeren:lasagna_entity");
        GorefieldEntity gorefield = s.nearest("gorefield");
        ServerPlayer player = s.host.player();
        // The night Gorefield is still talking right after spawning; a swing then is a plain swipe
        // that takes health from 20 to 18.
        assertTrue(gorefield.isTalking());
        swing(gorefield, player);
        assertEquals(18F, player.m_21223_(), "while talking a swing is a plain swipe");
        assertFalse(player.m_21023_(MobEffects.f_19610_));

        // 119 more ticks end the talk.
        s.run("tick 119");
        assertFalse(gorefield.isTalking());
        // A swing at the lasagna does not use up the grab.
        gorefield.m_7327_(s.nearest("lasagna"));
        assertFalse(player.m_21023_(MobEffects.f_19610_), "only a player is grabbed");
        assertTrue(swing(gorefield, player));
        assertTrue(player.m_21023_(MobEffects.f_19610_), "the first player hit is the grab");
        // The grab takes no health: it stays at 18.
        assertEquals(18F, player.m_21223_());

        // This refused swing does not count toward the special, as the assertion two swings later
        // confirms.
        player.f_19802_ = 20;
        assertFalse(gorefield.m_7327_(player), "a swipe in the invulnerable time does not land");
        assertTrue(swing(gorefield, player));
        assertEquals(16F, player.m_21223_(), "then swipes of 2 on night 1");
        assertEquals(0, gorefield.specialAttackType(), "the missed swipe did not count");
        assertTrue(swing(gorefield, player));
        assertEquals(1, gorefield.specialAttackType(), "two landed hits (the talking swipe too): pounce");
        assertEquals(16F, player.m_21223_());

        // Three swipes of 2 take health from 16 to 10 while the special cools down.
        swing(gorefield, player);
        swing(gorefield, player);
        swing(gorefield, player);
        assertEquals(10F, player.m_21223_(), "swipes while the special cools down");
        // armSpecialAttackTest makes the next swing the next special in turn: the burst, then the
        // pounce again.
        gorefield.armSpecialAttackTest();
        swing(gorefield, player);
        assertEquals(2, gorefield.specialAttackType(), "then the hunger burst");
        gorefield.armSpecialAttackTest();
        swing(gorefield, player);
        assertEquals(1, gorefield.specialAttackType(), "and the pounce again");
    }

    /** An armed void devour takes the next player hit: lift to the face, then death. */
    @Test
    void armedVoidDevourRunsItsPhases() {
        Scenario s = new Scenario("login", "/garfield test night1", "tick 2");
        GorefieldEntity gorefield = s.nearest("gorefield");
        // The armed devour takes the landed hit in place of a special, so specialAttackType stays
        // 0.
        gorefield.armVoidDevour();
        assertTrue(swing(gorefield, s.host.player()));
        assertEquals(0, gorefield.specialAttackType(), "the devour, not a pounce");
        // After 31 ticks the face is open and the player is held 2.55 above the Gorefield's
        // m_20186_.
        s.run("tick 31");
        assertTrue(gorefield.isDevourFaceOpen(), "the devour goes on tick by tick");
        assertEquals(gorefield.m_20186_() + 2.55D, s.host.player().m_20186_(), 1e-6, "held at the face");
        // 130 more ticks end the devour with the player's death, and devourTicks is back at 0.
        assertTrue(s.run("tick 130").contains("[death] Jon died"));
        assertEquals(0, gorefield.devourTicks());
    }

    /** A stalker never attacks. */
    @Test
    void stalkerDoesNotAttack() {
        // Event 4 spawns the stalker; the swing returns false and health stays at 20.
        Scenario s = new Scenario("login", "/garfield event 4", "tick 20");
        GorefieldEntity stalker = s.nearest("gorefield");
        assertFalse(swing(stalker, s.host.player()));
        assertEquals(20F, s.host.player().m_21223_());
    }
}
