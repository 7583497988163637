/*
 * JUnit scenarios for the friendly days before any curse: first login making the owner and
 * Garfield, the timed dialogues and the flicker, following, sitting and teleporting, the hunger
 * request with its lasagna and HUD locator, sleep refused during a mission, and vanilla hostiles
 * kept out. Each test runs host commands and ticks on a Scenario and checks saved data, entity
 * positions and printed output.
 */
package com.welmeren.gorefield.world;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.lang.reflect.Field;
import java.util.Map;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.jupiter.api.Test;

import com.welmeren.gorefield.Scenario;
import com.welmeren.gorefield.client.CountdownHud;
import com.welmeren.gorefield.entity.GarfieldEntity;
import com.welmeren.gorefield.entity.LasagnaEntity;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;

class FriendlyDaysTest {
    /**
     * Horizontal distance only, ignoring height, since the bounds below are about ground
     * placement.
     */
    private static double flatDistance(Entity a, Entity b) {
        return Math.hypot(a.m_20185_() - b.m_20185_(), a.m_20189_() - b.m_20189_());
    }

    @Test
    void firstLoginMakesTheOwnerWithGarfieldTheRequestTimerAndTheCredit() {
        Scenario s = new Scenario();
        // A stale visible panel: the login's mission state must hide it.
        CountdownHud.update(true, false, 4, 2, 0, 0, false, false, false, 1, 1);
        s.run("login");
        GorefieldSavedData data = GorefieldSavedData.get(s.host.server());
        ServerPlayer player = s.host.player();
        GarfieldEntity garfield = s.nearest("garfield");
        assertEquals(player.m_20148_(), data.ownerId);
        assertEquals(player.m_20148_(), garfield.getOwnerId());
        // 2 to 4 blocks, rounded down to a block on each axis.
        double distance = flatDistance(garfield, player);
        // Rounding down on each axis can move a position by up to one block on both x and z, or
        // √2, so the 2 to 4 block spawn ring widens by √2 on each side.
        assertTrue(distance >= 2 - Math.sqrt(2) && distance <= 4 + Math.sqrt(2), "distance " + distance);
        // 6060 ticks at 20 per second is the 303 s shown by status.
        assertEquals(data.friendlyStartTick + 6060, data.nextRequestTick);
        assertTrue(s.run("/garfield test status").contains("hambre en 303 s"));

        String hud = s.run("hud");
        assertTrue(hud.contains("Creado por Tivoro"));
        assertFalse(hud.contains("MISIÓN"));
    }

    @Test
    void friendlyDialoguesPlayInTurnAndTheThirdStartsTheFlicker() {
        Scenario s = new Scenario("login");
        GarfieldEntity garfield = s.nearest("garfield");
        // The first dialogue is due at tick 1200, and nothing plays before it.
        assertFalse(s.run("tick 1199").contains("play sound"));
        assertTrue(s.run("tick 1").contains("play sound gorefield_welmeren:garfield_day_1"));
        // After day_1 at 1200 and 2400 more ticks, day_3 has played by tick 3600; the hungry
        // warning follows by 6000.
        assertTrue(s.run("tick 2400").contains("play sound gorefield_welmeren:garfield_day_3"));
        assertFalse(garfield.isCursedVisual());
        assertTrue(s.run("tick 2400").contains("play sound gorefield_welmeren:garfield_hungry_warning"));
        assertTrue(garfield.isCursedVisual());
        // The flicker alternates every 10 ticks, between cursed and normal.
        s.run("tick 10");
        assertFalse(garfield.isCursedVisual(), "10 ticks cursed, then 10 normal");
        s.run("tick 10");
        assertTrue(garfield.isCursedVisual());
    }

    @Test
    void aDialogueFoundOver400TicksLateIsSkippedForGood() {
        Scenario s = new Scenario("login", "logout", "tick 1700");
        // The dialogue due at 1200 is first checked at 1701, which is 501 ticks late; that is over
        // 400, so it is skipped, and mask bit 1 records it as done.
        String back = s.run("login", "tick 1");
        assertFalse(back.contains("garfield_day_1"));
        GorefieldSavedData data = GorefieldSavedData.get(s.host.server());
        assertEquals(1, data.friendlyDialogueMask);
        // 1701 + 1899 = 3600, when day_3 still plays on time.
        assertTrue(s.run("tick 1899").contains("play sound gorefield_welmeren:garfield_day_3"));
    }

    @Test
    void garfieldFollowsSitsOnUseIgnoresDamageAndTeleportsWhenFar() {
        Scenario s = new Scenario("login", "move 8 0", "tick 40");
        GarfieldEntity garfield = s.nearest("garfield");
        ServerPlayer player = s.host.player();
        assertTrue(garfield.m_20270_(player) <= 3.0, "stops within 3 blocks: " + garfield.m_20270_(player));

        // Using Garfield consumes the interaction and sits it; a second use stands it up again.
        assertTrue(s.run("use").contains("CONSUME"));
        assertEquals(GarfieldEntity.SITTING, garfield.behavior());
        s.run("use");
        assertEquals(GarfieldEntity.NORMAL, garfield.behavior());

        // Garfield takes no damage, staying at 20 health.
        assertTrue(s.run("hit garfield 50").contains("no damage, health 20.0/20.0"));

        // Moving the owner 30 blocks off makes Garfield teleport beside the owner within one tick.
        s.run("move 30 0", "tick 1");
        assertTrue(flatDistance(garfield, player) <= 2.9, "teleported beside the owner");
    }

    @Test
    void aStuckGarfieldTeleportsAfter80TicksAndASittingOneStandsWhenLeftBehind() {
        Scenario s = new Scenario("login");
        GarfieldEntity garfield = s.nearest("garfield");
        ServerPlayer player = s.host.player();
        s.run("use");
        // Moving 2 blocks on top of Garfield's 2 to 4 block start takes the owner over 3 blocks
        // from the sitting Garfield, so it stands.
        s.run("move 0 -2", "tick 5");
        assertEquals(GarfieldEntity.NORMAL, garfield.behavior(), "the owner went over 3 blocks away");

        // Wall Garfield in, two blocks high, with the owner 8 blocks off.
        s.run("move 0 -6", "tick 1");
        ServerLevel level = s.host.server().m_129783_();
        BlockPos at = garfield.m_20183_();
        for (int dx = -1; dx <= 1; dx++) {
            for (int dz = -1; dz <= 1; dz++) {
                // The condition in the loop leaves out the centre column, so only the eight
                // columns around Garfield are filled, two blocks high.
                for (int dy = 0; dy < 2 && (dx != 0 || dz != 0); dy++) {
                    level.setBlock(at.m_7918_(dx, dy, dz), Blocks.STONE.defaultBlockState());
                }
            }
        }
        // After 70 ticks the walled-in Garfield is still over 6 blocks away; after 20 more, 90
        // ticks in all and past the 80-tick limit, it teleports to the owner.
        s.run("tick 70");
        assertTrue(flatDistance(garfield, player) > 6, "still walled in");
        s.run("tick 20");
        assertTrue(flatDistance(garfield, player) <= 2.9, "teleported out beside the owner");
    }

    @Test
    void theRequestBegsSpawnsTheLasagnaAndShowsTheLocator() {
        Scenario s = new Scenario("login", "tick 6059");
        GarfieldEntity garfield = s.nearest("garfield");
        assertNull(s.nearest("lasagna"));
        // The request fires at tick 6060: 6059 + 1.
        assertTrue(s.run("tick 1").contains("play sound gorefield_welmeren:garfield_request"));
        assertEquals(GarfieldEntity.REQUESTING, garfield.behavior());
        LasagnaEntity lasagna = s.nearest("lasagna");
        ServerPlayer player = s.host.player();
        double distance = flatDistance(lasagna, player);
        assertTrue(distance >= 23 && distance <= 65, "distance " + distance);
        // The lasagna is placed 23 to 65 blocks away, at height 4, on the flat ground.
        assertEquals(4.0, lasagna.m_20186_(), 1e-6, "on the flat ground");

        String hud = s.run("hud");
        assertTrue(hud.contains("Consigue la lasaña de Garfield"));
        // The locator shows the flat distance, rounded down to whole metres.
        assertTrue(hud.contains("\"" + (int) Math.floor(distance) + " m\""));
        assertTrue(hud.contains("\"Día 1\""));
        // Facing the lasagna the arrow is unturned, its tip stripe (-2,-11)-(3,-9) above the
        // centre (y 12 + 21 at scale 0.68, 22.44).
        s.run("look lasagna");
        // Captures the coordinates of the fill with the tip's colour; group 4 is the stripe's
        // lower y.
        Matcher tip = Pattern.compile("fill \\(([\\d.]+),([\\d.]+)\\)-\\(([\\d.]+),([\\d.]+)\\) #FFFFB03A")
            .matcher(s.run("hud"));
        assertTrue(tip.find(), "an unturned tip");
        // The centre is (12 + 21) × 0.68 = 22.44, and the stripe's lower edge at −9 scales to
        // 22.44 − 6.12 = 16.32; staying under that, with 0.01 of slack, means the tip points up.
        assertTrue(Double.parseDouble(tip.group(4)) < 22.44 - 9 * 0.68 + 0.01, "tip up");
    }

    @Test
    void aRequestDueWhileTheOwnerIsAwaySpawnsTheLasagnaOnceTheyReturn() {
        Scenario s = new Scenario("login", "logout", "tick 6060");
        GorefieldSavedData data = GorefieldSavedData.get(s.host.server());
        assertTrue(data.requestActive);
        assertNull(data.questLasagnaId);
        s.run("login", "tick 39");
        // Tick 6099 is no multiple of 100, so no lasagna spawns; the next tick, 6100, spawns it.
        assertNull(data.questLasagnaId, "only on a tick that is a multiple of 100");
        s.run("tick 1");
        assertNotNull(data.questLasagnaId);
    }

    @Test
    void theOwnerCannotSleepDuringAMission() {
        Scenario s = new Scenario("login");
        assertTrue(s.run("sleep").contains("[host] sleeping"));
        s.run("/garfield test lasagna1");
        String refused = s.run("sleep");
        assertTrue(refused.contains("[action bar] No puedes dormir ahora: Garfield te necesita."));
        assertTrue(refused.contains("cannot sleep"));
        // Setting missionCompleted directly lets the owner sleep again even though the request is
        // still active.
        GorefieldSavedData.get(s.host.server()).missionCompleted = true;
        assertTrue(s.run("sleep").contains("[host] sleeping"), "allowed again once the story is done");
    }

    @Test
    void vanillaHostilesAreRefusedAndSweptOthersAreKept() throws Exception {
        Scenario s = new Scenario("login");
        // A zombie spawned through the join path is refused; a Gorefield is spawned.
        assertTrue(s.run("spawn minecraft:zombie").contains("spawn refused: minecraft:zombie"));
        assertTrue(s.run("spawn gorefield_welmeren:gorefield").contains("spawned gorefield"));

        // A zombie already in the level (put there without the join event, as from an old save).
        ServerLevel level = s.host.server().m_129783_();
        Entity zombie = EntityType.ZOMBIE.m_20615_(level);
        zombie.m_6021_(5.5, 4, 5.5);
        zombie.setLevel(level);
        // Inserts the zombie straight into Level's private entities map by reflection, bypassing
        // the join event that refuses it.
        Field entities = Level.class.getDeclaredField("entities");
        entities.setAccessible(true);
        @SuppressWarnings("unchecked")
        Map<UUID, Entity> map = (Map<UUID, Entity>) entities.get(level);
        map.put(zombie.m_20148_(), zombie);
        assertTrue(s.run("list").contains("zombie"));
        // Within 20 ticks the sweep removes the zombie but keeps the Gorefield.
        s.run("tick 20");
        String list = s.run("list");
        assertFalse(list.contains("zombie"), list);
        assertTrue(list.contains("gorefield#"));
    }
}
