/*
 * JUnit scenarios for the cursed side of the story: the night curse and its clock window, the
 * stalkers of an interlude, the three-axe work rage, and a mission failed by the final lasagna's
 * kill. Each test builds a Scenario from scripted host commands, advances it with "tick" runs, and
 * then checks printed output, entity state and GorefieldSavedData together. The helpers read the
 * saved data and the player's curse effect fresh on every call, so they see changes made by the
 * ticks in between. Tests that move the clock through m_8615_ rely on the following "tick" to
 * apply the change.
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

import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.effect.MobEffects;

class CurseTest {
    private static final String DAWN = "La luz del día devuelve a Garfield a la normalidad.";
    private static final String FAILED = "[title] MISIÓN FRACASADA";

    /**
     * Looked up again on each call rather than cached, so assertions made after further ticks see
     * the current saved state.
     */
    private static GorefieldSavedData data(Scenario s) {
        return GorefieldSavedData.get(s.host.server());
    }

    private static ServerLevel level(Scenario s) {
        return s.host.server().m_129783_();
    }

    /**
     * True while the player has the curse effect, which can differ from data(s).cursed: the dawn
     * checks below assert that both clear together.
     */
    private static boolean cursed(ServerPlayer player) {
        return player.m_21023_(ModEffects.GOREFIELD_CURSE.get());
    }

    /** Ticks one at a time until the player dies; returns what was printed. */
    private static String tickUntilDead(Scenario s, int limit) {
        StringBuilder out = new StringBuilder();
        // The loop stops as soon as the player is dead, so limit is only an upper bound; if it
        // runs out, the assertion below fails the calling test.
        for (int i = 0; i < limit && !s.host.player().isDead(); i++) {
            out.append(s.run("tick"));
        }
        assertTrue(s.host.player().isDead(), "the player should have died");
        return out.toString();
    }

    /** The owner walks up to the final lasagna, wakes it and is killed by it. */
    private static Scenario killedByLasagna(StringBuilder out) {
        Scenario s = new Scenario("login", "/garfield test lasagna3");
        LasagnaEntity lasagna = s.nearest("lasagna");
        ServerPlayer player = s.host.player();
        // Moves the player by the x offset and by the z offset less 3, leaving the player 3 blocks
        // short of the lasagna on z, then waits 30 ticks before striking it for 5.
        s.run("move " + (lasagna.m_20185_() - player.m_20185_()) + " " + (lasagna.m_20189_() - player.m_20189_() - 3),
            "tick 30", "hit lasagna 5");
        // 2000 ticks are assumed to be enough for the woken lasagna to kill the owner.
        out.append(tickUntilDead(s, 2000));
        return s;
    }

    /** J7: warnings at the Gorefield's ticks 1 and 62, chase from 120 opening with the grab, dawn at 23000. */
    @Test
    void nightCurseHuntsTheOwnerUntilDaylight() {
        Scenario s = new Scenario("login");
        String start = s.run("/garfield event 3");
        assertTrue(start.contains("[action bar] Garfield Maldito está inquieto y no dejará de seguirte."), start);
        ServerPlayer player = s.host.player();
        assertTrue(cursed(player));
        assertNull(s.nearest("garfield"));
        assertEquals(13_000L, level(s).m_46468_());
        // One tick is needed before the Gorefield exists; the event itself only curses the owner
        // and removes Garfield.
        s.run("tick");
        GorefieldEntity gorefield = s.nearest("gorefield");
        double distance = Math.sqrt(gorefield.m_20280_(player));
        // The spawn distance is a square root of m_20280_, and it must lie between 8.5 and 15
        // blocks.
        assertTrue(distance >= 8.5 && distance <= 15, "spawned " + distance + " away");
        assertTrue(s.run("tick").contains("play sound gorefield_welmeren:gorefield_warning_1"));
        assertFalse(s.run("tick 60").contains("gorefield_warning_2"));
        assertTrue(s.run("tick").contains("play sound gorefield_welmeren:gorefield_warning_2"));
        // Ticks 1 and 62 are the warnings; after 57 more it is still talking, and the next tick
        // ends the talk and starts the chase.
        s.run("tick 57");
        assertTrue(gorefield.isTalking());
        s.run("tick");
        assertFalse(gorefield.isTalking());
        assertSame(player, gorefield.m_5448_());
        // Ticks until the owner has the MobEffects effect that the stomach grab gives, at most 100
        // times, so a missing grab fails the assertion below instead of looping forever.
        for (int i = 0; i < 100 && !player.m_21023_(MobEffects.f_19610_); i++) {
            s.run("tick");
        }
        assertTrue(player.m_21023_(MobEffects.f_19610_), "the first hit is the stomach grab");
        assertEquals(20F, player.m_21223_());
        s.run("tick 60");
        // Sixty ticks of the grab take 2 health: five bites of 0.4 each, from 20 down to 18.
        assertEquals(18F, player.m_21223_(), 0.01F, "five bites of 0.4");

        // Advances the clock exactly to 22999, so the next single tick is the one that reaches
        // dawn.
        String night = s.run("tick " + (22_999L - level(s).m_46468_()));
        assertFalse(night.contains(FAILED));
        assertTrue(data(s).cursed);
        String dawn = s.run("tick");
        assertTrue(dawn.contains(DAWN), dawn);
        assertNotNull(s.nearest("garfield"));
        assertNull(s.nearest("gorefield"));
        // Dawn after the first story night (event 3) leaves stage 3, which is the interlude.
        assertEquals(3, data(s).storyStage);
        assertFalse(cursed(player));
    }

    /** Curse window 13000..23000, the forced night, the one-Gorefield-per-night rule and curseEndDayTime. */
    @Test
    void curseWindowAndNightNumber() {
        Scenario s = new Scenario("login", "/garfield event 7");
        // Starting from 12998, the first tick gives 12999, still day, and the second reaches
        // 13000, the first cursed tick.
        level(s).m_8615_(12_998L);
        s.run("tick");
        assertFalse(data(s).cursed, "12999 is still day");
        String dusk = s.run("tick");
        assertTrue(data(s).cursed, "13000 starts the curse");
        assertTrue(dusk.contains("Garfield Maldito entró en furia total."), "curse night 3 is aggression 3");
        assertEquals(3, data(s).curseNight);
        level(s).m_8615_(23_000L);
        assertTrue(s.run("tick").contains(DAWN));
        // The third night's dawn moves the story to stage 7, the last request.
        assertEquals(7, data(s).storyStage, "after the third night the last request comes");
        assertFalse(data(s).cursed, "23001 is dawn, not night");

        // From dawn the forced night is the next day's; one Gorefield that night.
        String fed = s.run("/garfield test fed");
        assertTrue(fed.contains("La lasaña lo calmó: Garfield Maldito está débil esta noche."));
        // The forced night is the next day's: 24000 + 13000 = 37000, with curseEndDayTime asserted
        // at 48000.
        assertEquals(37_000L, level(s).m_46468_());
        assertEquals(48_000L, data(s).curseEndDayTime);
        s.run("tick");
        assertEquals(1L, data(s).lastSpawnNight);
        GorefieldEntity first = s.nearest("gorefield");
        assertEquals(0, first.aggressionLevel());
        // Removing the first Gorefield shows that lastSpawnNight, now 1, blocks a second spawn in
        // the same night.
        first.m_146870_();
        s.run("tick 5");
        assertNull(s.nearest("gorefield"), "no second Gorefield the same night");

        // A clock moved past curseEndDayTime ends the curse even in the next night.
        level(s).m_8615_(61_500L);
        assertTrue(s.run("tick").contains(DAWN));
        // The moderate and unfed test commands each announce their own aggression message.
        assertTrue(s.run("/garfield test moderate").contains("Garfield Maldito está inquieto"));
        assertTrue(s.run("/garfield test unfed").contains("Garfield Maldito está cazando en serio."));

        // The second story night gives way to the second interlude.
        s.run("/garfield event 6");
        assertEquals(5, data(s).storyStage);
        // Jumps the clock 10000 ticks ahead so that the next tick lands in daylight.
        level(s).m_8615_(level(s).m_46468_() + 10_000L);
        assertTrue(s.run("tick").contains(DAWN));
        assertEquals(6, data(s).storyStage);
    }

    /** The Gorefield hunts its owner first, another player only when the owner cannot be hunted. */
    @Test
    void gorefieldTargetsTheOwnerBeforeOthers() {
        Scenario s = new Scenario("login", "login Liz", "/garfield test night1", "tick 121");
        GorefieldEntity gorefield = s.nearest("gorefield");
        ServerPlayer owner = s.host.player();
        // Index 1 is Liz, the second player to log in; she is placed 6 blocks from the Gorefield,
        // nearer than the owner.
        ServerPlayer liz = s.host.server().m_6846_().m_11314_().get(1);
        liz.m_6021_(gorefield.m_20185_() + 6, gorefield.m_20186_(), gorefield.m_20189_());
        s.run("tick");
        assertSame(owner, gorefield.m_5448_(), "the owner even when another player is nearer");
        // Kills the owner, so on the next tick the hunt passes to Liz.
        owner.m_6469_(owner.m_269291_().m_269341_(), 100F);
        s.run("tick");
        assertSame(liz, gorefield.m_5448_(), "a dead owner passes the hunt on");
    }

    /** J8: a stalker 7 blocks behind, waiting to be seen; a second one 1200-1800 ticks later; no third. */
    @Test
    void stalkersHauntTheInterlude() {
        // The stalker appears at tick 20: there is none after 19 ticks, and there is one after the
        // 20th.
        Scenario s = new Scenario("login", "/garfield event 4", "tick 19");
        assertNull(s.nearest("gorefield"));
        s.run("tick");
        ServerPlayer player = s.host.player();
        GorefieldEntity stalker = s.nearest("gorefield");
        assertEquals(player.m_20185_(), stalker.m_20185_(), 1e-6);
        assertEquals(player.m_20189_() - 7, stalker.m_20189_(), 1e-6, "behind a player facing +z");
        // The stalker holds its place 7 blocks behind for 200 ticks while it is unseen; only "look
        // gorefield" sets it moving.
        s.run("tick 200");
        assertEquals(player.m_20189_() - 7, stalker.m_20189_(), 1e-6, "waits until seen");
        s.run("look gorefield", "tick 28");
        assertTrue(stalker.m_20270_(player) < 5, "closes in");
        assertTrue(s.run("tick").contains("[sound] gorefield_welmeren:gorefield_chase_roar"));
        // After the roar it stays 22 more ticks and is gone on the 23rd.
        s.run("tick 22");
        assertFalse(stalker.isRemoved());
        s.run("tick");
        assertNull(s.nearest("gorefield"), "vanishes after the roar");

        long firstAt = 20L;
        // Searches for the second stalker up to game tick 3000; the first came at tick 20, so the
        // second must arrive between 1220 and 1820.
        while (s.nearest("gorefield") == null && level(s).m_46467_() < 3000L) {
            s.run("tick");
        }
        long secondAt = level(s).m_46467_();
        assertTrue(secondAt >= firstAt + 1200 && secondAt <= firstAt + 1800, "second at " + secondAt);
        // The second stalker is seen and is allowed 4060 more ticks to make way for a third;
        // stalkersThisInterlude stays at 2.
        s.run("look gorefield", "tick 60", "tick 4000");
        assertNull(s.nearest("gorefield"), "never more than two");
        assertEquals(2, data(s).stalkersThisInterlude);

        // From stage 6 the stalker stands at the side.
        Scenario side = new Scenario("login", "/garfield event 7", "tick 20");
        GorefieldEntity sideStalker = side.nearest("gorefield");
        assertEquals(side.host.player().m_20185_() + 5, sideStalker.m_20185_(), 1e-6);
        assertEquals(side.host.player().m_20189_(), sideStalker.m_20189_(), 1e-6);
    }

    /** J13: refusals 1 and 2 throw the axe back; the third starts the work rage; the timers resume shifted. */
    @Test
    void thirdAxeStartsTheWorkRage() {
        Scenario s = new Scenario("login", "tick 100");
        String first = s.run("hold minecraft:iron_axe", "use");
        assertTrue(first.contains("[chat] Garfield: ¿Un hacha o un pico? Yo no hago trabajos manuales."), first);
        assertTrue(first.contains("play sound gorefield_welmeren:garfield_work_refusal_1"));
        assertNotNull(s.nearest("minecraft:item"), "the axe is thrown back");
        // The held axe is taken, so after each refusal the main hand is empty, and the next step
        // must hold a new one.
        assertTrue(s.host.player().m_21120_(InteractionHand.MAIN_HAND).m_41619_());
        String second = s.run("hold minecraft:iron_axe", "use");
        assertTrue(second.contains("[chat] Garfield: Tengo una cita muy importante con mi cama. Ve tú."), second);
        String third = s.run("hold minecraft:iron_axe", "use");
        assertTrue(third.contains("[chat] Garfield: Te dije que no. Ahora tú vas a ser mi cena."), third);
        GarfieldEntity garfield = s.nearest("garfield");
        assertEquals(GarfieldEntity.BETRAYING, garfield.behavior());
        // While betraying, Garfield does not take anything, and using it passes.
        assertTrue(s.run("use").contains("PASS"), "no axe is taken while betraying");
        // The betrayal lasts 80 ticks: after 79 there is still no curse, and the 80th starts the
        // work rage at aggression 3.
        s.run("tick 79");
        assertFalse(data(s).cursed);
        assertTrue(s.run("tick").contains("Garfield Maldito entró en furia total."));
        assertEquals(0, data(s).curseNight, "a work rage is no story night");
        // The rage lasts 1200 ticks; 80 + 1200 = 1280 ticks are paused in total.
        s.run("tick 1199");
        assertTrue(data(s).cursed);
        String calm = s.run("tick");
        assertTrue(calm.contains("Garfield se calmó. La historia continúa donde se quedó."), calm);
        assertNotNull(s.nearest("garfield"));
        assertEquals(100L, level(s).m_46468_(), "the day resumes where it stopped");
        // The request timer and the friendly start both move by the pause: 6060 + 1280 = 7340 and
        // 0 + 1280 = 1280, while the day time returns to 100.
        assertEquals(6060L + 1280L, data(s).nextRequestTick, "shifted by the 1280 paused ticks");
        assertEquals(1280L, data(s).friendlyStartTick);
        // A finished rage sets the refusal count back to zero.
        assertEquals(0, data(s).axeRefusals);
    }

    /** `/garfield test axe` steps once and is refused while cursed; an active request resumes after the rage. */
    @Test
    void axeCommandStepsAndResumesRequest() {
        Scenario s = new Scenario("login", "/garfield test lasagna1");
        assertTrue(s.run("/garfield test axe").contains("manuales"));
        assertEquals(1, data(s).axeRefusals);
        assertTrue(s.run("/garfield test axe").contains("mi cama"));
        assertTrue(s.run("/garfield test axe").contains("mi cena"));
        assertTrue(data(s).workRageActive);
        // The rage removes the active request's lasagna; it returns once the rage is over.
        assertNull(s.nearest("lasagna"));
        s.run("/garfield test axe"); // a step during the betrayal keeps the rage's snapshot
        s.run("tick 80");
        String refused = s.run("/garfield test axe");
        assertTrue(refused.contains("Reinicia o espera a que Garfield vuelva antes de probar el hacha."), refused);
        // The refused step during the curse leaves the count at 3, because a step during the
        // betrayal did not raise it.
        assertEquals(3, data(s).axeRefusals);
        s.run("tick 1200");
        assertFalse(data(s).cursed);
        assertTrue(data(s).requestActive);
        // A request that was active resumes as active with nextRequestTick at -1, not as a new
        // timer.
        assertEquals(-1L, data(s).nextRequestTick);
        assertNotNull(s.nearest("lasagna"), "the request's lasagna comes back");
        assertEquals(GarfieldEntity.REQUESTING, ((GarfieldEntity) s.nearest("garfield")).behavior());
    }

    /** J14: killed by the lasagna in a request: the failure title, a 120-tick betrayal, then the curse. */
    @Test
    void deathByLasagnaFailsTheMission() {
        StringBuilder out = new StringBuilder();
        Scenario s = killedByLasagna(out);
        assertTrue(out.toString().contains(FAILED), out.toString());
        assertTrue(out.toString().contains("[subtitle] La lasaña despertó a Garfield Maldito"));
        // The betrayal ends 120 ticks after the death.
        assertEquals(level(s).m_46467_() + 120L, data(s).betrayalEndTick);
        assertEquals(GarfieldEntity.BETRAYING, ((GarfieldEntity) s.nearest("garfield")).behavior());
        assertNull(s.nearest("lasagna"));
        s.run("tick 119");
        assertFalse(data(s).cursed);
        assertTrue(s.run("tick").contains("Garfield Maldito entró en furia total."));
        assertTrue(data(s).cursed);
    }

    /** `/garfield test failure` plays the same without a death; only a lasagna's kill in a request fails. */
    @Test
    void failureCommandAndOtherDeaths() {
        Scenario s = new Scenario("login");
        String out = s.run("/garfield test failure");
        assertTrue(out.contains(FAILED), out);
        // This command causes no death, so no title is kept back for a respawn.
        assertFalse(data(s).missionFailureTitlePending, "no death, so no title on respawn");
        s.run("tick 119");
        assertFalse(data(s).cursed);
        s.run("tick");
        assertTrue(data(s).cursed);
        String killed = tickUntilDead(s, 3000);
        // A death dealt by the Gorefield does not show the failure title, either at death or on
        // respawn.
        assertFalse(killed.contains(FAILED), "a Gorefield's kill is no failed mission");
        assertFalse(s.run("respawn").contains(FAILED));
    }

    /** J15: respawning after that death shows the title once more and the curse effect returns. */
    @Test
    void respawnAfterFailureShowsTitleAndCurse() {
        Scenario s = killedByLasagna(new StringBuilder());
        // Passing the 120 ticks lets the curse begin before the respawn.
        s.run("tick 120");
        String respawn = s.run("respawn");
        assertTrue(respawn.contains(FAILED), respawn);
        assertTrue(cursed(s.host.player()));
        tickUntilDead(s, 3000);
        // The second respawn does not show the title again, but the curse effect comes back on
        // each respawn while the curse lasts.
        String again = s.run("respawn");
        assertFalse(again.contains(FAILED), "shown once more only");
        assertTrue(cursed(s.host.player()));
    }
}
