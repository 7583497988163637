/*
 * Persists the mod's world-wide story state as one saved-data record under DATA_NAME. get obtains
 * it from the server through m_164861_, supplying load for stored data and the constructor for a
 * fresh record. load rebuilds the fields from a CompoundTag with defaults and clamps, and m_7176_
 * writes every field back under the same keys. The fields are package-private, so classes in this
 * package can change them directly, while the public getters expose only a few of them.
 */
package com.welmeren.gorefield.world;

import java.util.UUID;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.level.saveddata.SavedData;

public final class GorefieldSavedData extends SavedData {
    private static final String DATA_NAME = "gorefield_welmeren_state";

    UUID ownerId;
    UUID garfieldId;
    UUID gorefieldId;
    UUID questLasagnaId;
    boolean cursed;
    boolean defeated;
    boolean requestActive;
    boolean betrayalPending;
    boolean fedTransformationPending;
    /**
     * Tick and day-time fields use -1 when unset. That is their initial value, and load also falls
     * back to -1 whenever the key check fails.
     */
    long nextRequestTick = -1L;
    long requestEndTick = -1L;
    long betrayalEndTick = -1L;
    long friendlyStartTick = -1L;
    long lastSpawnNight = -1L;
    long curseEndDayTime = -1L;
    int friendlyDialogueMask;
    /**
     * Upper limit for lasagnaHealth when load migrates older saves. It is also the default for a
     * new record or a missing key.
     */
    private static final float CURRENT_LASAGNA_MAX_HEALTH = 900.0F;
    float lasagnaHealth = CURRENT_LASAGNA_MAX_HEALTH;
    boolean questLasagnaDefeated;
    /**
     * load keeps this in 0..3 and defaults it to 2 when the key is absent.
     */
    int aggressionLevel = 2;
    int axeRefusals;
    boolean workRageActive;
    long workRageEndTick = -1L;
    long workRageResumeDayTime = -1L;
    long workRagePauseStartTick = -1L;
    long workRageSavedFriendlyStartTick = -1L;
    /**
     * The workRageSaved* fields are stored next to their live counterparts, so both sets of values
     * survive a reload.
     */
    long workRageSavedNextRequestTick = -1L;
    long workRageSavedNextStalkerTick = -1L;
    boolean workRageSavedRequestActive;
    boolean missionFailureTitlePending;
    boolean dramaticFailurePending;
    int lasagnaEncounter;
    boolean forceDevourAttack;
    boolean missionStarted;
    boolean missionCompleted;
    int curseNight;
    long nextStalkerTick = -1L;
    int storyStage;
    int stalkersThisInterlude;
    boolean finalBattleActive;
    boolean finalBattlePending;
    long finalBattleStartTick = -1L;
    boolean finalEatRoute;
    boolean finalAllySacrificeStarted;
    UUID allyLasagnaId;
    /**
     * load caps this to 1..500, with 500 as the default.
     */
    float finalBossHealth = 500.0F;

    public static GorefieldSavedData get(final MinecraftServer server) {
        return server.m_129783_().m_8895_()
            .m_164861_(GorefieldSavedData::load, GorefieldSavedData::new, DATA_NAME);
    }

    public static GorefieldSavedData load(final CompoundTag tag) {
        final GorefieldSavedData data = new GorefieldSavedData();
        // UUID fields are read only when this check passes and written only when non-null, so a
        // null id stays null across a save and reload.
        if (tag.m_128403_("Owner")) {
            data.ownerId = tag.m_128342_("Owner");
        }
        if (tag.m_128403_("Garfield")) {
            data.garfieldId = tag.m_128342_("Garfield");
        }
        if (tag.m_128403_("Gorefield")) {
            data.gorefieldId = tag.m_128342_("Gorefield");
        }
        if (tag.m_128403_("QuestLasagna")) {
            data.questLasagnaId = tag.m_128342_("QuestLasagna");
        }
        data.cursed = tag.m_128471_("Cursed");
        data.defeated = tag.m_128471_("Defeated");
        data.requestActive = tag.m_128471_("RequestActive");
        data.betrayalPending = tag.m_128471_("BetrayalPending");
        data.fedTransformationPending = tag.m_128471_("FedTransformationPending");
        // Each long passes through the key check, so a missing entry yields -1 instead of a read
        // of the absent key.
        data.nextRequestTick = tag.m_128441_("NextRequestTick") ? tag.m_128454_("NextRequestTick") : -1L;
        data.requestEndTick = tag.m_128441_("RequestEndTick") ? tag.m_128454_("RequestEndTick") : -1L;
        data.betrayalEndTick = tag.m_128441_("BetrayalEndTick") ? tag.m_128454_("BetrayalEndTick") : -1L;
        data.friendlyStartTick = tag.m_128441_("FriendlyStartTick") ? tag.m_128454_("FriendlyStartTick") : -1L;
        data.lastSpawnNight = tag.m_128441_("LastSpawnNight") ? tag.m_128454_("LastSpawnNight") : -1L;
        data.curseEndDayTime = tag.m_128441_("CurseEndDayTime") ? tag.m_128454_("CurseEndDayTime") : -1L;
        data.friendlyDialogueMask = tag.m_128451_("FriendlyDialogueMask");
        // Health is floored at 1, so a stored 0 or a negative value loads as 1. With no key, it
        // starts at 900.
        data.lasagnaHealth = tag.m_128441_("LasagnaHealth") ? Math.max(1F, tag.m_128457_("LasagnaHealth")) : CURRENT_LASAGNA_MAX_HEALTH;
        // A version marker below 2 triggers a rescale: 300 becomes 675, 400 becomes min(900, 900)
        // = 900, and the 900 default stays 900 because 2025 is capped. m_7176_ always writes 2, so
        // a given saved value is rescaled at most once.
        if (tag.m_128451_("LasagnaBalanceVersion") < 2) {
            data.lasagnaHealth = Math.min(CURRENT_LASAGNA_MAX_HEALTH, data.lasagnaHealth * 2.25F);
        }
        data.questLasagnaDefeated = tag.m_128471_("QuestLasagnaDefeated");
        // An absent key gives the default of 2; a stored 7 clamps to 3, and -1 clamps to 0.
        data.aggressionLevel = tag.m_128441_("AggressionLevel") ? Math.max(0, Math.min(3, tag.m_128451_("AggressionLevel"))) : 2;
        // Unlike aggressionLevel, there is no key check here, so whatever is read for an absent
        // key is simply clamped to 0..3.
        data.axeRefusals = Math.max(0, Math.min(3, tag.m_128451_("AxeRefusals")));
        data.workRageActive = tag.m_128471_("WorkRageActive");
        data.workRageEndTick = tag.m_128441_("WorkRageEndTick") ? tag.m_128454_("WorkRageEndTick") : -1L;
        data.workRageResumeDayTime = tag.m_128441_("WorkRageResumeDayTime") ? tag.m_128454_("WorkRageResumeDayTime") : -1L;
        data.workRagePauseStartTick = tag.m_128441_("WorkRagePauseStartTick") ? tag.m_128454_("WorkRagePauseStartTick") : -1L;
        data.workRageSavedFriendlyStartTick = tag.m_128441_("WorkRageSavedFriendlyStartTick") ? tag.m_128454_("WorkRageSavedFriendlyStartTick") : -1L;
        data.workRageSavedNextRequestTick = tag.m_128441_("WorkRageSavedNextRequestTick") ? tag.m_128454_("WorkRageSavedNextRequestTick") : -1L;
        data.workRageSavedNextStalkerTick = tag.m_128441_("WorkRageSavedNextStalkerTick") ? tag.m_128454_("WorkRageSavedNextStalkerTick") : -1L;
        data.workRageSavedRequestActive = tag.m_128471_("WorkRageSavedRequestActive");
        data.missionFailureTitlePending = tag.m_128471_("MissionFailureTitlePending");
        data.dramaticFailurePending = tag.m_128471_("DramaticFailurePending");
        // The encounter count here and curseNight below are floored at 0 but have no upper bound.
        data.lasagnaEncounter = Math.max(0, tag.m_128451_("LasagnaEncounter"));
        data.forceDevourAttack = tag.m_128471_("ForceDevourAttack");
        data.missionStarted = tag.m_128471_("MissionStarted");
        data.missionCompleted = tag.m_128471_("MissionCompleted");
        data.curseNight = Math.max(0, tag.m_128451_("CurseNight"));
        data.nextStalkerTick = tag.m_128441_("NextStalkerTick") ? tag.m_128454_("NextStalkerTick") : -1L;
        // storyStage is clamped to 0..10 and stalkersThisInterlude to 0..2, so a saved storyStage
        // of 12 loads as 10.
        data.storyStage = Math.max(0, Math.min(10, tag.m_128451_("StoryStage")));
        data.stalkersThisInterlude = Math.max(0, Math.min(2, tag.m_128451_("StalkersThisInterlude")));
        data.finalBattleActive = tag.m_128471_("FinalBattleActive");
        data.finalBattlePending = tag.m_128471_("FinalBattlePending");
        data.finalBattleStartTick = tag.m_128441_("FinalBattleStartTick") ? tag.m_128454_("FinalBattleStartTick") : -1L;
        data.finalEatRoute = tag.m_128471_("FinalEatRoute");
        data.finalAllySacrificeStarted = tag.m_128471_("FinalAllySacrificeStarted");
        if (tag.m_128403_("AllyLasagna")) {
            data.allyLasagnaId = tag.m_128342_("AllyLasagna");
        }
        // A stored 750 loads as 500 and a stored 0 as 1; a missing key yields 500, matching the
        // field initialiser.
        data.finalBossHealth = tag.m_128441_("FinalBossHealth")
            ? Math.max(1F, Math.min(500F, tag.m_128457_("FinalBossHealth")))
            : 500F;
        return data;
    }

    /**
     * Writes every field unconditionally except the nullable UUIDs, using the keys load reads.
     * Each key string must match exactly in both methods, or that value falls back to its load
     * default on the next read.
     */
    @Override
    public CompoundTag m_7176_(final CompoundTag tag) {
        if (ownerId != null) {
            tag.m_128362_("Owner", ownerId);
        }
        if (garfieldId != null) {
            tag.m_128362_("Garfield", garfieldId);
        }
        if (gorefieldId != null) {
            tag.m_128362_("Gorefield", gorefieldId);
        }
        if (questLasagnaId != null) {
            tag.m_128362_("QuestLasagna", questLasagnaId);
        }
        tag.m_128379_("Cursed", cursed);
        tag.m_128379_("Defeated", defeated);
        tag.m_128379_("RequestActive", requestActive);
        tag.m_128379_("BetrayalPending", betrayalPending);
        tag.m_128379_("FedTransformationPending", fedTransformationPending);
        tag.m_128356_("NextRequestTick", nextRequestTick);
        tag.m_128356_("RequestEndTick", requestEndTick);
        tag.m_128356_("BetrayalEndTick", betrayalEndTick);
        tag.m_128356_("FriendlyStartTick", friendlyStartTick);
        tag.m_128356_("LastSpawnNight", lastSpawnNight);
        tag.m_128356_("CurseEndDayTime", curseEndDayTime);
        tag.m_128405_("FriendlyDialogueMask", friendlyDialogueMask);
        // Written as-is; any bound on it is applied by load on the next read.
        tag.m_128350_("LasagnaHealth", lasagnaHealth);
        tag.m_128379_("QuestLasagnaDefeated", questLasagnaDefeated);
        tag.m_128405_("AggressionLevel", aggressionLevel);
        tag.m_128405_("AxeRefusals", axeRefusals);
        tag.m_128379_("WorkRageActive", workRageActive);
        tag.m_128356_("WorkRageEndTick", workRageEndTick);
        tag.m_128356_("WorkRageResumeDayTime", workRageResumeDayTime);
        tag.m_128356_("WorkRagePauseStartTick", workRagePauseStartTick);
        tag.m_128356_("WorkRageSavedFriendlyStartTick", workRageSavedFriendlyStartTick);
        tag.m_128356_("WorkRageSavedNextRequestTick", workRageSavedNextRequestTick);
        tag.m_128356_("WorkRageSavedNextStalkerTick", workRageSavedNextStalkerTick);
        tag.m_128379_("WorkRageSavedRequestActive", workRageSavedRequestActive);
        tag.m_128379_("MissionFailureTitlePending", missionFailureTitlePending);
        tag.m_128379_("DramaticFailurePending", dramaticFailurePending);
        tag.m_128405_("LasagnaEncounter", lasagnaEncounter);
        tag.m_128379_("ForceDevourAttack", forceDevourAttack);
        tag.m_128379_("MissionStarted", missionStarted);
        tag.m_128379_("MissionCompleted", missionCompleted);
        tag.m_128405_("CurseNight", curseNight);
        tag.m_128356_("NextStalkerTick", nextStalkerTick);
        tag.m_128405_("StoryStage", storyStage);
        tag.m_128405_("StalkersThisInterlude", stalkersThisInterlude);
        tag.m_128379_("FinalBattleActive", finalBattleActive);
        tag.m_128379_("FinalBattlePending", finalBattlePending);
        tag.m_128356_("FinalBattleStartTick", finalBattleStartTick);
        tag.m_128379_("FinalEatRoute", finalEatRoute);
        tag.m_128379_("FinalAllySacrificeStarted", finalAllySacrificeStarted);
        if (allyLasagnaId != null) {
            tag.m_128362_("AllyLasagna", allyLasagnaId);
        }
        tag.m_128350_("FinalBossHealth", finalBossHealth);
        // Version marker that stops load from rescaling lasagnaHealth again on the next read.
        tag.m_128405_("LasagnaBalanceVersion", 2);
        return tag;
    }

    /**
     * The public getters are read-only views over five fields; every other field is reached
     * directly within the package.
     */
    public UUID ownerId() {
        return ownerId;
    }

    public boolean isCursed() {
        return cursed;
    }

    public boolean isDefeated() {
        return defeated;
    }

    public boolean isRequestActive() {
        return requestActive;
    }

    public long requestEndTick() {
        return requestEndTick;
    }
}
