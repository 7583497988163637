/*
 * JUnit scenarios for the end of the story: the last quest lasagna's drop, the choice between
 * giving and eating the lasana, the final boss on each route, the story's completion, and how the
 * owner's logout and login keep the battle. Each test drives a Scenario with host commands and
 * ticks, then checks GorefieldSavedData, the entities in the level and the printed output. The
 * helpers count the owner's lasana items and the level's Gorefields on each call, so they reflect
 * the state after the latest ticks.
 */
package com.welmeren.gorefield.world;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

import com.welmeren.gorefield.Scenario;
import com.welmeren.gorefield.entity.GarfieldEntity;
import com.welmeren.gorefield.entity.GorefieldEntity;
import com.welmeren.gorefield.entity.LasagnaEntity;
import com.welmeren.gorefield.registry.ModEffects;
import com.welmeren.gorefield.registry.ModItems;

class FinalBattleTest {
    private static GorefieldSavedData data(Scenario s) {
        return GorefieldSavedData.get(s.host.server());
    }

    private static boolean cursed(Scenario s) {
        return s.host.player().m_21023_(ModEffects.GOREFIELD_CURSE.get());
    }

    private static int lasanas(Scenario s) {
        // Adds up the counts of every inventory stack that matches the lasana item, so split
        // stacks count as one total.
        return s.host.player().m_150109_().slots().stream()
            .filter(stack -> stack.m_150930_(ModItems.LASANA.get())).mapToInt(stack -> stack.getCount()).sum();
    }

    private static long gorefields(Scenario s) {
        // Counts every GorefieldEntity in the level, boss or not, whatever its distance, which
        // lets the logout checks prove it is removed entirely.
        return s.host.server().m_129783_().entities().stream().filter(e -> e instanceof GorefieldEntity).count();
    }

    /** J9: killing the last quest lasagna hands the owner a lasana and asks for the choice. */
    @Test
    void finalLasagnaFallsIntoTheOwnersHands() {
        Scenario s = new Scenario("login", "/garfield test lasagna3", "tick 20");
        String out = s.run("hit lasagna 1000");
        assertTrue(out.contains("[action bar] La lasaña final cayó. Elige: cómetela o entrégasela a Garfield."), out);
        assertEquals(1, lasanas(s));
        assertEquals(8, data(s).storyStage);
        assertNull(s.nearest("lasagna"));
        assertTrue(s.run("tick 5", "hud").contains("\"Come o entrega la lasaña\""));
        // From stage 8 a night no longer curses: the choice waits.
        s.host.server().m_129783_().m_8615_(13_000L);
        s.run("tick 20");
        assertFalse(data(s).cursed);
        assertFalse(cursed(s));
    }

    /** J10: giving the lasana: eating, stage 9, the give-route battle 70 ticks later, the boss 120 after. */
    @Test
    void givingTheLasagnaLetsGarfieldEatThenTheEmpoweredBossComes() {
        Scenario s = new Scenario("login", "/garfield event 9", "hold gorefield_welmeren:lasana");
        String out = s.run("use");
        assertTrue(out.contains("[client] play sound gorefield_welmeren:garfield_eating_voice volume 1.35 pitch 1"), out);
        GarfieldEntity garfield = s.nearest("garfield");
        assertEquals(GarfieldEntity.EATING, garfield.behavior());
        assertEquals(9, data(s).storyStage);
        assertEquals(0, lasanas(s));
        // Garfield eats for 70 ticks: after 69 the battle has not begun, and the 70th tick starts
        // it and forces the clock to 13000 of its day.
        out = s.run("tick 69");
        assertFalse(data(s).finalBattleActive);
        assertEquals(GarfieldEntity.EATING, garfield.behavior());
        out = s.run("tick 1");
        assertTrue(out.contains("[chat] Garfield: Solo necesitaba esto para llegar a mi forma más fuerte, dueño estúpido."), out);
        assertTrue(data(s).finalBattleActive);
        assertFalse(data(s).finalEatRoute);
        assertEquals(13_000L, s.host.server().m_129783_().m_46468_() % 24_000L);
        assertTrue(cursed(s));
        // The boss arrives 120 ticks after the battle starts: none after 119 and one after the
        // 120th, empowered with 500 health.
        s.run("tick 119");
        assertNull(s.nearest("gorefield"));
        s.run("tick 1");
        GorefieldEntity boss = s.nearest("gorefield");
        assertTrue(boss.isFinalBoss() && boss.isFinalEmpowered());
        assertEquals(500F, boss.m_21223_());
        assertNull(s.nearest("garfield"));
    }

    /** J11: eating the lasana: an ally, the boss, their fight, the 250 floor, the feast, then the hunt. */
    @Test
    void eatingTheLasagnaBringsAnAllyTheBossFeastsOn() {
        Scenario s = new Scenario("login", "/garfield event 9", "hold gorefield_welmeren:lasana", "eat");
        LasagnaEntity ally = s.nearest("lasagna");
        assertTrue(ally.isAlly());
        // The ally lasagna spawns within 13 blocks of the owner.
        assertTrue(ally.m_20270_(s.host.player()) <= 13F);
        assertTrue(data(s).finalEatRoute);
        s.run("tick 119");
        assertNull(s.nearest("gorefield"));
        s.run("tick 1");
        GorefieldEntity boss = s.nearest("gorefield");
        assertTrue(boss.isFinalBoss());
        assertFalse(boss.isFinalEmpowered());
        s.run("tick 150");
        assertTrue(boss.m_21223_() < 500F && ally.m_21223_() < ally.m_21233_(), "they fight");
        assertSame(ally, boss.m_5448_());
        // Ticks one at a time until the boss's f_19802_ is 10 or lower, then strikes.
        while (boss.f_19802_ > 10) {
            s.run("tick 1");
        }
        // On the eat route the boss cannot drop below 250: a 400 hit on about 500 health stops at
        // 250, the ally falls and a 100-tick feast begins.
        assertTrue(s.run("hit gorefield 400").contains("health 250.0/500.0"));
        assertTrue(ally.isFallen());
        assertEquals(100, boss.finalFeastTicks());
        // During the feast a hit does no damage.
        assertTrue(s.run("hit gorefield 50").contains("no damage, health 250.0/500.0"));
        // After 79 feast ticks a lightning bolt has struck and the boss is empowered; 21 more
        // complete the 100 ticks, after which it hunts the owner, and the floor no longer applies
        // (250 − 50 = 200).
        assertTrue(s.run("tick 79", "list").contains("[list] lightning_bolt#"));
        assertTrue(boss.isFinalEmpowered());
        assertNull(s.nearest("lasagna"));
        s.run("tick 21");
        assertSame(s.host.player(), boss.m_5448_());
        assertTrue(s.run("hit gorefield 50").contains("health 200.0/500.0"));
    }

    /** J10/J11 rules: giving or eating early does nothing; the test commands start each route; only eating has the floor. */
    @Test
    void routesStartOnlyFromTheChoiceAndOnlyTheEatRouteProtectsTheBoss() {
        Scenario s = new Scenario("login", "/garfield test lasagna1", "hold gorefield_welmeren:lasana 2");
        // Before the last lasagna falls, giving passes and eating changes nothing: the stage stays
        // at 1.
        assertTrue(s.run("use").contains(": PASS"), "no giving before the last lasagna fell");
        s.run("eat");
        assertFalse(data(s).finalBattleActive);
        assertEquals(1, data(s).storyStage);

        s.run("/garfield test finaleat");
        assertTrue(data(s).finalBattleActive && data(s).finalEatRoute);
        assertEquals(9, data(s).storyStage);
        assertTrue(s.<LasagnaEntity>nearest("lasagna").isAlly());

        // finalgive run during the eat route switches to the give route and removes the ally.
        String out = s.run("/garfield test finalgive");
        assertTrue(out.contains("[chat] Garfield: Solo necesitaba esto"), out);
        assertFalse(data(s).finalEatRoute);
        assertNull(s.nearest("lasagna"));
        s.run("tick 120");
        GorefieldEntity boss = s.nearest("gorefield");
        assertTrue(boss.isFinalEmpowered());
        // The give route has no floor: 500 − 400 = 100.
        assertTrue(s.run("hit gorefield 400").contains("health 100.0/500.0"));
    }

    /** J12: the final boss at 0 ends the story. */
    @Test
    void defeatingTheFinalBossCompletesTheStory() {
        Scenario s = new Scenario("login", "/garfield test finalgive", "tick 121");
        // 600 is more than the boss's 500 health, so one hit defeats it.
        String out = s.run("hit gorefield 600");
        assertTrue(out.contains("[title] HISTORIA COMPLETADA"), out);
        assertTrue(out.contains("[subtitle] Garfield Maldito fue derrotado para siempre"), out);
        assertEquals(10, data(s).storyStage);
        assertTrue(data(s).missionCompleted);
        assertFalse(data(s).finalBattleActive || data(s).cursed);
        assertFalse(cursed(s));
        String hud = s.run("tick 20", "hud");
        assertFalse(hud.contains("MISIÓN") || hud.contains("Garfield Maldito"), hud);
        // Garfield comes back as a plain companion and nothing more is asked.
        GarfieldEntity garfield = s.nearest("garfield");
        assertEquals(GarfieldEntity.NORMAL, garfield.behavior());
        // Sets the clock to 37000, a night's time; 20 ticks later neither a curse nor a request
        // has begun.
        s.host.server().m_129783_().m_8615_(37_000L);
        s.run("tick 20");
        assertFalse(data(s).cursed || data(s).requestActive);
    }

    /** J18: the owner leaving removes the Gorefield; coming back restores it, the curse or Garfield. */
    @Test
    void ownerLogoutAndLoginKeepTheStory() {
        // The battle starts at tick 120, so "tick 121" has the boss present; the hit of 100 leaves
        // 400, and that value is saved at logout.
        Scenario s = new Scenario("login", "/garfield test finalgive", "tick 121", "hit gorefield 100");
        s.run("logout");
        assertEquals(0, gorefields(s));
        assertEquals(400F, data(s).finalBossHealth);
        s.run("tick 20", "login");
        assertTrue(cursed(s));
        s.run("tick 1");
        GorefieldEntity boss = s.nearest("gorefield");
        assertTrue(boss.isFinalBoss());
        // One tick after login the boss returns with the saved 400 health, not a fresh 500.
        assertEquals(400F, boss.m_21223_());

        // After the ally's fall the boss comes back empowered, and the fallen ally goes.
        s = new Scenario("login", "/garfield test finaleat", "tick 120", "hit gorefield 300", "tick 10", "logout");
        s.run("tick 5", "login", "tick 1");
        assertTrue(s.<GorefieldEntity>nearest("gorefield").isFinalEmpowered());
        assertNull(s.nearest("lasagna"));

        // In an interlude the request timer runs on across a relog.
        s = new Scenario("login", "/garfield event 4", "tick 3000", "logout", "login");
        // 303 s is 6060 ticks; after 3000 ticks (150 s) the status shows 303 − 150 = 153 s, so
        // relogging neither resets nor restarts the timer.
        assertTrue(s.run("/garfield test status").contains("hambre en 153 s"));

        s = new Scenario("login", "/garfield test rage", "tick 3");
        assertEquals(1, gorefields(s));
        // Liz logs in with permission level 0 and leaves again; this does not remove the
        // Gorefield, because only the owner's logout does.
        s.run("login Liz 0", "logout Liz");
        assertEquals(1, gorefields(s), "only the owner's leaving counts");
        s.run("logout");
        assertEquals(0, gorefields(s));
        s.run("tick 20", "login");
        assertTrue(cursed(s));
        assertNull(s.nearest("garfield"));
        s.run("tick 1");
        assertNotNull(s.nearest("gorefield"));

        s = new Scenario("login", "logout");
        // Removes every entity while the owner is away, so the login must create a new Garfield
        // bound to the owner's id.
        s.host.server().m_129783_().entities().forEach(e -> e.m_146870_());
        s.run("login");
        GarfieldEntity garfield = s.nearest("garfield");
        assertEquals(s.host.player().m_20148_(), garfield.getOwnerId());
        assertFalse(cursed(s));
        assertEquals(0, gorefields(s));
    }
}
