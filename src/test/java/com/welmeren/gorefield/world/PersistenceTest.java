/*
 * Checks that the mod's story state in GorefieldSavedData and its non-player entities come back
 * unchanged after a Scenario restart. It also checks that a save without LasagnaBalanceVersion has
 * its lasagna health rescaled exactly once. The last two tests check that the saved data's and the
 * entities' load code fill defaults and clamp out-of-range values. The two helpers turn state into
 * strings, so one assertEquals compares everything before and after.
 */
package com.welmeren.gorefield.world;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Map;
import java.util.TreeMap;
import java.util.UUID;

import org.junit.jupiter.api.Test;

import com.welmeren.gorefield.Scenario;
import com.welmeren.gorefield.entity.GarfieldEntity;
import com.welmeren.gorefield.entity.GorefieldEntity;
import com.welmeren.gorefield.entity.LasagnaEntity;
import com.welmeren.gorefield.registry.ModEntities;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.player.Player;

class PersistenceTest {
    private static String state(Scenario s) {
        // Passes a fresh CompoundTag to m_7176_ and compares the returned tag as text, so any
        // field that differs fails the test.
        return GorefieldSavedData.get(s.host.server()).m_7176_(new CompoundTag()).toString();
    }

    private static Map<UUID, String> modEntities(Scenario s) {
        // A TreeMap keyed by UUID makes equality independent of the order in which the level lists
        // its entities.
        Map<UUID, String> saved = new TreeMap<>();
        for (Entity entity : s.host.server().m_129783_().entities()) {
            // Players are skipped, so only the other entities of the level from m_129783_ are
            // compared.
            if (!(entity instanceof Player)) {
                saved.put(entity.m_20148_(), entity.saveWithId().toString());
            }
        }
        return saved;
    }

    /** J20: a restart brings back the story state and the mod's entities as they were. */
    @Test
    void restartBringsBackStoryAndEntities() {
        // Steps run in order: log in, advance 6060 ticks, deal 50 damage to the lasagna, then run
        // 30 more ticks.
        Scenario s = new Scenario("login", "tick 6060", "hit lasagna 50", "tick 30");
        String state = state(s);
        Map<UUID, String> entities = modEntities(s);
        assertEquals(2, entities.size());
        // The 50-point hit must already be in the saved state when it is snapshotted.
        assertTrue(state.contains("LasagnaHealth=850.0"), state);
        String status = s.run("/garfield test status");

        // Each check after this line compares a post-restart value with the snapshot or a value
        // fixed before the restart.
        s.run("restart");
        assertEquals(state, state(s));
        assertEquals(entities, modEntities(s));
        assertEquals(status, s.run("/garfield test status"));
        LasagnaEntity lasagna = s.nearest("lasagna");
        assertEquals(850F, lasagna.m_21223_());
        assertTrue(lasagna.revealTicks() > 0);
        assertEquals(GarfieldEntity.REQUESTING, s.<GarfieldEntity>nearest("garfield").behavior());
        // 6060 plus 30 ticks is 6090, so the restart added no ticks.
        assertEquals(6090L, s.host.server().m_129783_().m_46467_());
    }

    /** J20 rules: a save from before LasagnaBalanceVersion 2 is rescaled once, on load. */
    @Test
    void oldSaveRescalesLasagnaHealthOnce() {
        Scenario s = new Scenario("login", "/garfield test lasagna1");
        GorefieldSavedData.get(s.host.server()).lasagnaHealth = 200F;
        // The field is changed directly, so m_77762_ is called before save() copies the data.
        GorefieldSavedData.get(s.host.server()).m_77762_();
        MinecraftServer.Save save = s.host.server().save();
        // Dropping the version key makes this save look like one from before version 2.
        save.savedData().get("gorefield_welmeren_state").remove("LasagnaBalanceVersion");
        MinecraftServer old = new MinecraftServer(1L, save);
        // The expected values fit a factor of 2.25: 200 becomes 450.
        assertEquals(450F, GorefieldSavedData.get(old).lasagnaHealth);
        GorefieldSavedData.get(old).m_77762_();
        // A second round trip keeps 450, so the version is written back and the rescale does not
        // repeat.
        MinecraftServer again = new MinecraftServer(1L, old.save());
        assertEquals(450F, GorefieldSavedData.get(again).lasagnaHealth);
    }

    /** GorefieldSavedData.load: defaults for missing keys, clamps, the rescale cap. */
    @Test
    void savedDataLoadFillsDefaultsAndClamps() {
        // An empty tag yields the defaults: -1 for unset ticks and null owner.
        GorefieldSavedData empty = GorefieldSavedData.load(new CompoundTag());
        assertNull(empty.ownerId);
        assertEquals(-1L, empty.nextRequestTick);
        assertEquals(-1L, empty.curseEndDayTime);
        assertEquals(-1L, empty.finalBattleStartTick);
        assertEquals(900F, empty.lasagnaHealth);
        assertEquals(2, empty.aggressionLevel);
        assertEquals(500F, empty.finalBossHealth);

        // Each value lies outside its range; the expected results show the clamp, for example
        // AggressionLevel 9 becomes 3, StoryStage 15 becomes 10 and FinalBossHealth 0 becomes 1.
        CompoundTag tag = new CompoundTag();
        tag.m_128405_("AggressionLevel", 9);
        tag.m_128405_("AxeRefusals", -3);
        tag.m_128405_("StoryStage", 15);
        tag.m_128405_("StalkersThisInterlude", 5);
        tag.m_128405_("LasagnaEncounter", -2);
        tag.m_128405_("CurseNight", -1);
        tag.m_128350_("FinalBossHealth", 0F);
        tag.m_128350_("LasagnaHealth", 400F);
        GorefieldSavedData data = GorefieldSavedData.load(tag);
        assertEquals(3, data.aggressionLevel);
        assertEquals(0, data.axeRefusals);
        assertEquals(10, data.storyStage);
        assertEquals(2, data.stalkersThisInterlude);
        assertEquals(0, data.lasagnaEncounter);
        assertEquals(0, data.curseNight);
        assertEquals(1F, data.finalBossHealth);
        assertEquals(900F, data.lasagnaHealth, "an old 400 is capped at 900");

        // The same tag is reused with the version set, so no rescale applies; -5 health clamps up
        // to 1 and boss health 900 clamps down to 500.
        tag.m_128405_("LasagnaBalanceVersion", 2);
        tag.m_128350_("LasagnaHealth", -5F);
        tag.m_128350_("FinalBossHealth", 900F);
        data = GorefieldSavedData.load(tag);
        assertEquals(1F, data.lasagnaHealth);
        assertEquals(500F, data.finalBossHealth);
    }

    /** The entities' load rules: ranges, defaults and the final boss's 500 health. */
    @Test
    void entitiesLoadTheirSavedStateWithinRange() {
        Scenario s = new Scenario("login");
        ServerLevel level = s.host.server().m_129783_();

        CompoundTag boss = new CompoundTag();
        boss.m_128379_("FinalBoss", true);
        boss.m_128350_("Health", 400F);
        boss.m_128405_("NightLevel", 0);
        boss.m_128405_("SpecialAttack", 7);
        // The FinalBoss flag sets the maximum from m_21233_ to 500 while the saved 400 stays as
        // current health; NightLevel 0 rises to 1 and SpecialAttack 7 drops to 2.
        GorefieldEntity gorefield = ModEntities.GOREFIELD.get().m_20615_(level);
        gorefield.m_7378_(boss);
        assertEquals(500F, gorefield.m_21233_());
        assertEquals(400F, gorefield.m_21223_());
        assertEquals(1, gorefield.nightLevel());
        assertEquals(2, gorefield.specialAttackType());

        CompoundTag ally = new CompoundTag();
        ally.m_128379_("Ally", true);
        ally.m_128405_("RevealTicks", -4);
        // A negative RevealTicks clamps to 0, the missing encounter level defaults to 1, and the
        // ally gets the attributes checked below.
        LasagnaEntity lasagna = ModEntities.LASAGNA_ENTITY.get().m_20615_(level);
        lasagna.m_7378_(ally);
        assertTrue(lasagna.isAlly());
        assertEquals(1, lasagna.encounterLevel());
        assertEquals(0, lasagna.revealTicks());
        assertEquals(10.0D, lasagna.attributeValue(Attributes.f_22281_));
        assertEquals(0.40D, lasagna.attributeValue(Attributes.f_22279_));

        GarfieldEntity garfield = ModEntities.GARFIELD.get().m_20615_(level);
        UUID owner = UUID.randomUUID();
        // The owner is set before loading; a tag without owner data leaves it in place.
        garfield.setOwnerId(owner);
        CompoundTag sitting = new CompoundTag();
        sitting.m_128405_("Behavior", GarfieldEntity.SITTING);
        garfield.m_7378_(sitting);
        assertEquals(owner, garfield.getOwnerId());
        assertEquals(GarfieldEntity.SITTING, garfield.behavior());
        assertFalse(garfield.isCursedVisual());
    }
}
