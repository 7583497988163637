/*
 * Drives a GeckoLib-animated boss mob whose server-side update runs at most one exclusive sequence
 * per tick, checked in a fixed order: stalker scare, final feast, special attack, final intro,
 * void devour, stomach grab, opening dialogue, and only then the normal chase of target choice,
 * pursuit, melee, roaring and obstacle breaking. Each sequence is a countdown held either in
 * synced data, which the public mouth, scale and tick queries read, or in a plain field, and each
 * sequence clears its own state and re-picks a target when it ends. Swings through m_7327_ decide
 * which capture or special sequence starts, while public methods such as startStalking,
 * setNightLevel, becomeFinalBoss, startFinalFeast and armVoidDevour let outside code change its
 * stage and strength. Sequence counters, captured player IDs and stage flags are written to the
 * save tag and read back, so a sequence in progress can resume after reload.
 */
package com.welmeren.gorefield.entity;

import com.welmeren.gorefield.registry.ModSounds;
import com.welmeren.gorefield.world.GorefieldWorldManager;

import java.util.Comparator;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.tags.BlockTags;
import net.minecraft.util.Mth;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityDimensions;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LightningBolt;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.PathfinderMob;
import net.minecraft.world.entity.Pose;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.goal.FloatGoal;
import net.minecraft.world.entity.ai.goal.OpenDoorGoal;
import net.minecraft.world.entity.ai.navigation.GroundPathNavigation;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.phys.Vec3;

import software.bernie.geckolib.animatable.GeoEntity;
import software.bernie.geckolib.core.animatable.instance.AnimatableInstanceCache;
import software.bernie.geckolib.core.animation.AnimatableManager;
import software.bernie.geckolib.core.animation.AnimationController;
import software.bernie.geckolib.core.animation.AnimationState;
import software.bernie.geckolib.core.animation.RawAnimation;
import software.bernie.geckolib.core.object.PlayState;
import software.bernie.geckolib.util.GeckoLibUtil;

public final class GorefieldEntity extends PathfinderMob implements GeoEntity {
    /**
     * Values stored in the MODE synced entry; TALKING runs the scripted dialogue and blocks the
     * chase, ACTIVE enables the chase and the player-only branches of m_7327_.
     */
    public static final int TALKING = 0;
    public static final int ACTIVE = 1;

    /**
     * Dialogue and chase timing in ticks: the second warning plays at dialogue tick 62 and the
     * chase begins at 120, which at the usual 20 ticks per second makes the intro six seconds
     * long.
     */
    private static final int SECOND_WARNING_TICK = 62;
    private static final int CHASE_START_TICK = 120;
    private static final int CHASE_ROAR_INTERVAL_TICKS = 82;
    /**
     * Lengths of the two capture sequences; VOID_DEVOUR_TICKS is public and also anchors the
     * elapsed-time window computed in isDevourFaceOpen.
     */
    private static final int STOMACH_GRAB_TICKS = 60;
    public static final int VOID_DEVOUR_TICKS = 160;
    /**
     * Synced entries hold the state the public queries and animationPredicate read, while the
     * plain fields below hold server-only bookkeeping. DEVOUR_TICKS, STALKER_TICKS, SPECIAL_TICKS,
     * FINAL_INTRO_TICKS and FINAL_FEAST_TICKS are countdowns where any positive value means that
     * sequence owns the tick.
     */
    private static final EntityDataAccessor<Integer> MODE = SynchedEntityData.m_135353_(GorefieldEntity.class, EntityDataSerializers.f_135028_);
    private static final EntityDataAccessor<Boolean> ATTACKING = SynchedEntityData.m_135353_(GorefieldEntity.class, EntityDataSerializers.f_135035_);
    private static final EntityDataAccessor<Integer> DEVOUR_TICKS = SynchedEntityData.m_135353_(GorefieldEntity.class, EntityDataSerializers.f_135028_);
    private static final EntityDataAccessor<Integer> STALKER_TICKS = SynchedEntityData.m_135353_(GorefieldEntity.class, EntityDataSerializers.f_135028_);
    private static final EntityDataAccessor<Integer> STALKER_STYLE = SynchedEntityData.m_135353_(GorefieldEntity.class, EntityDataSerializers.f_135028_);
    private static final EntityDataAccessor<Integer> SPECIAL_ATTACK = SynchedEntityData.m_135353_(GorefieldEntity.class, EntityDataSerializers.f_135028_);
    private static final EntityDataAccessor<Integer> SPECIAL_TICKS = SynchedEntityData.m_135353_(GorefieldEntity.class, EntityDataSerializers.f_135028_);
    private static final EntityDataAccessor<Boolean> FINAL_BOSS = SynchedEntityData.m_135353_(GorefieldEntity.class, EntityDataSerializers.f_135035_);
    private static final EntityDataAccessor<Boolean> FINAL_EMPOWERED = SynchedEntityData.m_135353_(GorefieldEntity.class, EntityDataSerializers.f_135035_);
    private static final EntityDataAccessor<Boolean> FINAL_FED_ROUTE = SynchedEntityData.m_135353_(GorefieldEntity.class, EntityDataSerializers.f_135035_);
    private static final EntityDataAccessor<Integer> FINAL_INTRO_TICKS = SynchedEntityData.m_135353_(GorefieldEntity.class, EntityDataSerializers.f_135028_);
    private static final EntityDataAccessor<Integer> FINAL_FEAST_TICKS = SynchedEntityData.m_135353_(GorefieldEntity.class, EntityDataSerializers.f_135028_);

    /**
     * Looping clips chosen by animationPredicate; TALK plays the idle clip and IDLE plays the
     * idle2 clip.
     */
    private static final RawAnimation TALK = RawAnimation.begin().thenLoop("animation.gorefield.idle");
    private static final RawAnimation IDLE = RawAnimation.begin().thenLoop("animation.gorefield.idle2");
    private static final RawAnimation WALK = RawAnimation.begin().thenLoop("animation.gorefield.running");
    private static final RawAnimation SPRINT = RawAnimation.begin().thenLoop("animation.gorefield.sprinting");
    private static final RawAnimation SWIPE = RawAnimation.begin().thenLoop("animation.gorefield.swipe");

    private final AnimatableInstanceCache cache = GeckoLibUtil.createInstanceCache(this);
    private UUID ownerId;
    private int dialogueTicks;
    private int attackAnimationTicks;
    /**
     * Starts at 1 so the first pre-decrement in tickChaseRoar reaches zero and the roar plays on
     * the first tick that has a live target.
     */
    private int roarCooldownTicks = 1;
    private boolean ownerKilled;
    /**
     * Clamped to 0..3 by setAggressionLevel; apart from the attributes that method writes, it only
     * picks the roar interval in this class.
     */
    private int aggressionLevel = 2;
    /**
     * Grab state: the captured player's UUID and the position they stood at when grabbed, which
     * tickStomachGrab interpolates away from.
     */
    private UUID grabbedPlayerId;
    private int stomachGrabTicks;
    private boolean firstGrabUsed;
    private double grabStartX;
    private double grabStartY;
    private double grabStartZ;
    /**
     * Void devour state: the start position is where the lift begins, and the surface spot is the
     * player's x and z with the heightmap top captured at start, where the fall ends.
     */
    private UUID devourPlayerId;
    private boolean voidDevourUsed;
    /**
     * forceVoidDevour makes the next player hit while ACTIVE become a void devour, ahead of the
     * special-attack rotation; voidDevourUsed is only recorded and saved.
     */
    private boolean forceVoidDevour;
    /**
     * Counts plain swings that damaged a player; two or more unlock a special attack, and starting
     * either special resets it to 0.
     */
    private int normalHitCount;
    private double devourStartX;
    private double devourStartY;
    private double devourStartZ;
    private double devourSurfaceX;
    private double devourSurfaceY;
    private double devourSurfaceZ;
    /**
     * At least 1; levels 2 and 3 raise speed, damage, range, pursuit speed, block-breaking power
     * and how soon being stuck leads to breaking.
     */
    private int nightLevel = 1;
    /**
     * Stuck detector: lastObstacleX/Z hold the previous tick's position, and obstacleStuckTicks
     * rises on each tick the mob tries to advance but moves under 0.03 blocks.
     */
    private int obstacleStuckTicks;
    private double lastObstacleX;
    private double lastObstacleZ;
    private UUID specialPlayerId;
    private int specialCooldownTicks;
    /**
     * Which special fires next, 1 for pounce and 2 for hunger burst; m_7327_ toggles it after each
     * start.
     */
    private int nextSpecialAttack = 1;
    /**
     * feastTargetId is the ally being consumed during the feast; finalAllyTargetId is the ally the
     * unempowered final boss hunts before any player.
     */
    private UUID feastTargetId;
    private UUID finalAllyTargetId;
    /**
     * Set once the owner has looked at the stalker; until then the stalker countdown is held at
     * 70. It is not written to the save tag, so a reloaded stalker waits for a fresh look.
     */
    private boolean stalkerObserved;
    /**
     * Multiplier on the base dimensions, recomputed from the final-boss flags in m_7350_: 1.0
     * normally, 1.25 as final boss, 2.2 once empowered.
     */
    private float dimensionScale = 1.0F;
    /**
     * pursuitRepathTicks throttles path recomputation, lastPursuitTargetX/Z record where the
     * target stood at the last repath, and directPursuitActive marks straight-line steering, which
     * tickSmartObstacleHandling treats as trying to advance.
     */
    private int pursuitRepathTicks;
    private int chaseAttackCooldown;
    private double lastPursuitTargetX;
    private double lastPursuitTargetZ;
    private boolean directPursuitActive;

    /**
     * Two flags are set on the navigator only when it is a GroundPathNavigation; any other
     * navigator type keeps its defaults.
     */
    public GorefieldEntity(EntityType<? extends PathfinderMob> type, Level level) {
        super(type, level);
        m_21530_();
        this.f_21364_ = 0;
        m_6593_(null);
        if (m_21573_() instanceof GroundPathNavigation nav) {
            nav.m_26477_(true);
            nav.m_148214_(true);
        }
    }

    /**
     * Base attribute values for registration; the speed, damage and range entries are overwritten
     * later by setAggressionLevel, setNightLevel and becomeFinalBoss, so these hold only until one
     * of those runs.
     */
    public static AttributeSupplier.Builder createAttributes() {
        return PathfinderMob.m_21552_()
            .m_22268_(Attributes.f_22276_, 200.0D)
            .m_22268_(Attributes.f_22279_, 0.42D)
            .m_22268_(Attributes.f_22281_, 2.0D)
            .m_22268_(Attributes.f_22277_, 64.0D)
            .m_22268_(Attributes.f_22278_, 0.8D);
    }

    @Override
    protected void m_8097_() {
        super.m_8097_();
        // MODE starts as TALKING, so a new mob opens with the dialogue unless a starter switches
        // it to ACTIVE; STALKER_STYLE defaults to 1, the same style the two-argument startStalking
        // uses.
        this.f_19804_.m_135372_(MODE, TALKING);
        this.f_19804_.m_135372_(ATTACKING, false);
        this.f_19804_.m_135372_(DEVOUR_TICKS, 0);
        this.f_19804_.m_135372_(STALKER_TICKS, 0);
        this.f_19804_.m_135372_(STALKER_STYLE, 1);
        this.f_19804_.m_135372_(SPECIAL_ATTACK, 0);
        this.f_19804_.m_135372_(SPECIAL_TICKS, 0);
        this.f_19804_.m_135372_(FINAL_BOSS, false);
        this.f_19804_.m_135372_(FINAL_EMPOWERED, false);
        this.f_19804_.m_135372_(FINAL_FED_ROUTE, false);
        this.f_19804_.m_135372_(FINAL_INTRO_TICKS, 0);
        this.f_19804_.m_135372_(FINAL_FEAST_TICKS, 0);
    }

    @Override
    public void m_7350_(EntityDataAccessor<?> accessor) {
        super.m_7350_(accessor);
        // Only the two final-boss flags affect size. Example: becomeFinalBoss with fedRoute false
        // sets FINAL_BOSS true and FINAL_EMPOWERED false, giving 1.25; the feast later sets
        // FINAL_EMPOWERED and this runs again to give 2.2.
        if (FINAL_BOSS.equals(accessor) || FINAL_EMPOWERED.equals(accessor)) {
            this.dimensionScale = !this.f_19804_.m_135370_(FINAL_BOSS) ? 1.0F
                : this.f_19804_.m_135370_(FINAL_EMPOWERED) ? 2.2F : 1.25F;
            this.m_6210_();
        }
    }

    @Override
    public EntityDimensions m_6972_(Pose pose) {
        // Scales the parent's dimensions by dimensionScale for every pose alike.
        return super.m_6972_(pose).m_20388_(this.dimensionScale);
    }

    @Override
    protected void m_8099_() {
        // Only floating and door-opening goals are registered; all targeting and movement during
        // the chase come from the explicit calls in the per-tick update rather than from goals.
        this.f_21345_.m_25352_(0, new FloatGoal(this));
        this.f_21345_.m_25352_(1, new OpenDoorGoal(this, true));
    }

    @Override
    public void m_8119_() {
        super.m_8119_();
        // Only the server-side instance runs the logic below; the client side relies on the synced
        // values.
        if (this.m_9236_().f_46443_) {
            return;
        }
        // ATTACKING clears on the single tick the swing countdown reaches zero; sequences that set
        // attackAnimationTicks to their own length also clear ATTACKING themselves when they end.
        if (this.attackAnimationTicks > 0 && --this.attackAnimationTicks == 0) {
            this.f_19804_.m_135381_(ATTACKING, false);
        }
        // These cooldowns count down before the dispatch below, so they keep running while a
        // sequence owns the tick.
        if (this.specialCooldownTicks > 0) {
            this.specialCooldownTicks--;
        }
        if (this.pursuitRepathTicks > 0) {
            this.pursuitRepathTicks--;
        }
        if (this.chaseAttackCooldown > 0) {
            this.chaseAttackCooldown--;
        }
        // Exclusive dispatch in priority order: the first active countdown runs and returns, so at
        // most one sequence acts per tick and the chase steps below run only when none is active.
        // A stalker therefore never chases or swings.
        if (stalkerTicks() > 0) {
            tickStalkerScare();
            return;
        }
        if (finalFeastTicks() > 0) {
            tickFinalFeast();
            return;
        }
        if (specialTicks() > 0) {
            tickSpecialAttack();
            return;
        }
        if (finalIntroTicks() > 0) {
            tickFinalIntro();
            return;
        }
        if (devourTicks() > 0) {
            tickVoidDevour();
            return;
        }
        if (this.stomachGrabTicks > 0) {
            tickStomachGrab();
            return;
        }
        // While TALKING, the dialogue keeps the mob still and untargeted until it switches itself
        // to ACTIVE.
        if (this.f_19804_.m_135370_(MODE) == TALKING) {
            tickDialogue();
            return;
        }
        // Order matters: the target is chosen first, pursuit steers toward that same target, the
        // melee check uses it, and obstacle handling then reads the directPursuitActive flag
        // pursuit has just set.
        updateTargetPriority();
        ensureRelentlessPursuit();
        tickDirectAttack();
        tickChaseRoar();
        tickSmartObstacleHandling();
    }

    private void tickChaseRoar() {
        // Without a live target the cooldown is left as it is, so the next roar waits for a target
        // to exist again.
        if (this.m_5448_() == null || !this.m_5448_().m_6084_()) {
            return;
        }
        // Example: at aggression 2 the roar repeats every 82 ticks, at 3 every 42, and at 0 or 1
        // every 140; finishStomachGrab shortens the wait to 12 so a roar follows the release.
        if (--this.roarCooldownTicks > 0) {
            return;
        }
        this.m_9236_().m_5594_(
            null,
            this.m_20183_(),
            ModSounds.GOREFIELD_CHASE_ROAR.get(),
            SoundSource.HOSTILE,
            3.6F,
            0.97F + this.f_19796_.m_188501_() * 0.06F
        );
        this.roarCooldownTicks = this.aggressionLevel >= 3 ? 42 : (this.aggressionLevel >= 2 ? CHASE_ROAR_INTERVAL_TICKS : 140);
    }

    private void tickDialogue() {
        // Each dialogue tick stops navigation and clears the target so nothing moves the mob
        // during the warnings; the owner is looked at only when in the same level.
        this.f_21344_.m_26573_();
        this.m_6710_(null);
        ServerPlayer owner = getOwnerPlayer();
        if (owner != null && owner.m_9236_() == this.m_9236_()) {
            this.m_21563_().m_24960_(owner, 30.0F, 30.0F);
        }

        // Example: warning 1 plays at dialogue tick 1, warning 2 at 62, and from 120 on the mode
        // flips to ACTIVE and a target is picked in that same tick.
        this.dialogueTicks++;
        if (this.dialogueTicks == 1) {
            GorefieldWorldManager.playGlobalGarfieldVoice(this.m_20194_(), ModSounds.GOREFIELD_WARNING_1.get(), 1.4F);
        } else if (this.dialogueTicks == SECOND_WARNING_TICK) {
            GorefieldWorldManager.playGlobalGarfieldVoice(this.m_20194_(), ModSounds.GOREFIELD_WARNING_2.get(), 1.4F);
        } else if (this.dialogueTicks >= CHASE_START_TICK) {
            this.f_19804_.m_135381_(MODE, ACTIVE);
            updateTargetPriority();
        }
    }

    /**
     * Picks one target per call by fixed priority: the unempowered final boss's living ally, then
     * the owner, then the nearest other player. m_6710_ is called only when the choice changes,
     * and the last branch may find nobody and set the target to null.
     */
    private void updateTargetPriority() {
        // Before empowerment the final boss goes after the living ally first
        if (isFinalBoss() && !isFinalEmpowered() && this.m_9236_() instanceof ServerLevel level && this.finalAllyTargetId != null) {
            Entity ally = level.m_8791_(this.finalAllyTargetId);
            if (ally instanceof LasagnaEntity allyMob && ally.m_6084_() && allyMob.isAlly() && !allyMob.isFallen()) {
                if (this.m_5448_() != ally) this.m_6710_(allyMob);
                return;
            }
        }

        ServerPlayer owner = getOwnerPlayer();
        // The owner qualifies only when alive, passing the m_7500_ and m_5833_ checks and in this
        // level; the owner is always filtered out of the nearest-player search below, so an
        // ineligible owner is simply skipped.
        if (owner != null && owner.m_6084_() && !owner.m_7500_() && !owner.m_5833_() && owner.m_9236_() == this.m_9236_()) {
            if (this.m_5448_() != owner) {
                this.m_6710_(owner);
            }
            return;
        }

        if (!(this.m_9236_() instanceof ServerLevel level)) {
            return;
        }

        // Nearest is chosen by squared distance through m_20280_ among this level's players that
        // are alive and pass the same two checks.
        ServerPlayer nearest = level.m_6907_().stream()
            .filter(player -> player.m_6084_() && !player.m_7500_() && !player.m_5833_())
            .filter(player -> this.ownerId == null || !this.ownerId.equals(player.m_20148_()))
            .min(Comparator.comparingDouble(this::m_20280_))
            .orElse(null);
        if (this.m_5448_() != nearest) {
            this.m_6710_(nearest);
        }
    }

    private ServerPlayer getOwnerPlayer() {
        // Resolves ownerId through the server's player list; null when no owner is set, the server
        // reference is missing or the lookup finds no player.
        return this.ownerId != null && this.m_20194_() != null ? this.m_20194_().m_6846_().m_11259_(this.ownerId) : null;
    }

    private void ensureRelentlessPursuit() {
        LivingEntity target = this.m_5448_();
        // Without a live same-level target the straight-line flag drops, so the stuck detector
        // stops counting.
        if (target == null || !target.m_6084_() || target.m_9236_() != this.m_9236_()) {
            this.directPursuitActive = false;
            return;
        }

        this.m_21563_().m_24960_(target, 35.0F, 35.0F);
        double distanceSqr = this.m_20280_(target);
        // Too far behind: reappear on the surface near the target
        if (distanceSqr > 64.0D * 64.0D && this.m_9236_() instanceof ServerLevel level) {
            BlockPos rescue = surfaceNear(level, target.m_20183_(), 4, 8);
            if (rescue != null) {
                this.m_7678_(rescue.m_123341_() + 0.5D, rescue.m_123342_(), rescue.m_123343_() + 0.5D, this.m_146908_(), 0.0F);
                this.m_20256_(Vec3.f_82478_);
                this.f_21344_.m_26573_();
                this.obstacleStuckTicks = 0;
                this.pursuitRepathTicks = 0;
            }
            return;
        }

        // Within 2 blocks (4 squared) pursuit stops steering and leaves the close range to
        // tickDirectAttack.
        if (distanceSqr <= 4.0D) {
            this.directPursuitActive = false;
            return;
        }

        // Speed multiplier by night level: 1.14 at night 1, 1.16 at night 2 and 1.18 from night 3.
        double speed = this.nightLevel >= 3 ? 1.18D : (this.nightLevel == 2 ? 1.16D : 1.14D);
        // Straight-line steering is used only when the target is visible, within 2.6 blocks
        // vertically and f_19862_ is clear; navigation is stopped so it does not pull against the
        // direct move, and the repath timer resets so leaving this mode plans a path at once.
        boolean directLine = this.m_142582_(target) && Math.abs(target.m_20186_() - this.m_20186_()) < 2.6D;
        if (directLine && !this.f_19862_) {
            this.directPursuitActive = true;
            this.f_21344_.m_26573_();
            this.m_21566_().m_6849_(target.m_20185_(), target.m_20186_(), target.m_20189_(), speed);
            this.lastPursuitTargetX = target.m_20185_();
            this.lastPursuitTargetZ = target.m_20189_();
            this.pursuitRepathTicks = 0;
            return;
        }

        this.directPursuitActive = false;
        // Repath gate: an existing path is kept while the timer runs and the target has moved no
        // more than 0.8 blocks horizontally (0.64 squared) since the last repath. Example: a
        // target 0.5 blocks from the recorded spot keeps the old path; one 1 block away forces a
        // new one.
        double targetDeltaX = target.m_20185_() - this.lastPursuitTargetX;
        double targetDeltaZ = target.m_20189_() - this.lastPursuitTargetZ;
        boolean targetMoved = targetDeltaX * targetDeltaX + targetDeltaZ * targetDeltaZ > 0.64D;
        if (!this.f_21344_.m_26571_() && this.pursuitRepathTicks > 0 && !targetMoved) {
            return;
        }

        // When no path can be made, the move control is aimed straight at the target instead, and
        // the next repath comes sooner: after 3 ticks rather than 8.
        boolean created = this.f_21344_.m_5624_(target, speed);
        if (!created) {
            this.m_21566_().m_6849_(target.m_20185_(), target.m_20186_(), target.m_20189_(), speed);
        }
        this.lastPursuitTargetX = target.m_20185_();
        this.lastPursuitTargetZ = target.m_20189_();
        this.pursuitRepathTicks = created ? 8 : 3;
    }

    private void tickDirectAttack() {
        LivingEntity target = this.m_5448_();
        // The 18-tick cooldown set below spaces contact swings at least 18 ticks apart.
        if (target == null || !target.m_6084_() || this.chaseAttackCooldown > 0 || specialTicks() > 0 || this.stomachGrabTicks > 0 || finalFeastTicks() > 0) {
            return;
        }

        // Reach grows with both widths and never drops below 2.6 blocks. Example: widths 1.0 and
        // 0.6 give 0.72 + 0.432 + 1.15 = 2.302, so 2.6 is used; widths 2.2 and 0.6 give 1.584 +
        // 0.432 + 1.15 = 3.166. m_7327_ then decides what kind of swing happens.
        double reach = Math.max(2.6D, this.m_20205_() * 0.72D + target.m_20205_() * 0.72D + 1.15D);
        if (this.m_20280_(target) <= reach * reach && this.m_142582_(target)) {
            this.chaseAttackCooldown = 18;
            this.m_7327_(target);
        }
    }

    // Random dry surface spot around center with enough headroom for the current size
    private BlockPos surfaceNear(ServerLevel level, BlockPos center, int minRadius, int maxRadius) {
        // Required headroom follows the boss size: 3 blocks normally, 6 as final boss, 9 once
        // empowered.
        int clearHeight = isFinalBoss() ? (isFinalEmpowered() ? 9 : 6) : 3;
        // Rings are tried from the inner radius outward with 12 random angles each, so a 4 to 8
        // search samples up to 60 columns and favours closer spots; null means every sample
        // failed.
        for (int radius = minRadius; radius <= maxRadius; radius++) {
            for (int attempt = 0; attempt < 12; attempt++) {
                double angle = this.f_19796_.m_188500_() * Math.PI * 2.0D;
                int x = center.m_123341_() + Mth.m_14107_(Math.cos(angle) * radius);
                int z = center.m_123343_() + Mth.m_14107_(Math.sin(angle) * radius);
                // y is the heightmap top of the column, so pos is the first block above its
                // surface and floor the block below.
                int y = level.m_6924_(Heightmap.Types.MOTION_BLOCKING_NO_LEAVES, x, z);
                BlockPos pos = new BlockPos(x, y, z);
                BlockPos floor = pos.m_7495_();
                // A spot passes when pos and the floor hold no fluid, every block of the headroom
                // holds no fluid and has an empty collision shape, and the floor's shape is not
                // empty so there is something to stand on.
                boolean clear = level.m_6425_(pos).m_76178_()
                    && level.m_6425_(floor).m_76178_();
                for (int dy = 0; clear && dy < clearHeight; dy++) {
                    BlockPos check = pos.m_6630_(dy);
                    clear = level.m_6425_(check).m_76178_()
                        && level.m_8055_(check).m_60812_(level, check).m_83281_();
                }
                if (clear && !level.m_8055_(floor).m_60812_(level, floor).m_83281_()) {
                    return pos;
                }
            }
        }
        return null;
    }

    private boolean breakBlockingStructure() {
        if (!(this.m_9236_() instanceof ServerLevel level)) {
            return false;
        }
        LivingEntity target = this.m_5448_();
        // Breaking is aimed toward the target, or along the look vector when there is none or the
        // target is straight above or below.
        Vec3 direction = target == null ? this.m_20154_() : target.m_20182_().m_82546_(this.m_20182_());
        if (Math.abs(direction.f_82479_) + Math.abs(direction.f_82481_) < 0.01D) {
            direction = this.m_20154_();
        }
        int dx;
        int dz;
        int sideX;
        int sideZ;
        // The dominant horizontal axis picks a cardinal direction and side runs across it.
        // Example: direction (3, 0, -1) gives dx 1 and dz 0, and the three columns sit at z - 1, z
        // and z + 1 one and two blocks ahead.
        if (Math.abs(direction.f_82479_) > Math.abs(direction.f_82481_)) {
            dx = direction.f_82479_ >= 0.0D ? 1 : -1;
            dz = 0;
            sideX = 0;
            sideZ = 1;
        } else {
            dx = 0;
            dz = direction.f_82481_ >= 0.0D ? 1 : -1;
            sideX = 1;
            sideZ = 0;
        }
        int baseX = (int) Math.floor(this.m_20185_());
        int baseY = (int) Math.floor(this.m_20186_());
        int baseZ = (int) Math.floor(this.m_20189_());
        int broken = 0;
        // At most limit blocks break per call: 6, 14 or 30 by night level, 45 for the empowered
        // boss. The scanned box is 2 deep, 3 wide and 5 tall (9 tall when empowered), so 30 or 54
        // positions.
        int limit = isFinalBoss() && isFinalEmpowered() ? 45 : (this.nightLevel >= 3 ? 30 : (this.nightLevel == 2 ? 14 : 6));
        int verticalLimit = isFinalBoss() && isFinalEmpowered() ? 9 : 5;
        for (int depth = 1; depth <= 2; depth++) {
            for (int side = -1; side <= 1; side++) {
                for (int y = 0; y < verticalLimit; y++) {
                    BlockPos pos = new BlockPos(
                        baseX + dx * depth + sideX * side,
                        baseY + y,
                        baseZ + dz * depth + sideZ * side
                    );
                    BlockState state = level.m_8055_(pos);
                    if (!canBreak(level, pos, state)) {
                        continue;
                    }
                    // Only successful m_46953_ calls count; reaching limit stops the scan early,
                    // otherwise the result tells whether anything broke at all.
                    if (level.m_46953_(pos, true, this) && ++broken >= limit) {
                        return true;
                    }
                }
            }
        }
        return broken > 0;
    }

    private boolean canBreak(ServerLevel level, BlockPos pos, BlockState state) {
        // Air and any block with a block entity are never broken, nor the one block checked next,
        // nor anything with negative hardness.
        if (state.m_60795_() || level.m_7702_(pos) != null) {
            return false;
        }
        if (state.m_60713_(Blocks.f_50752_)) {
            return false;
        }
        float hardness = state.m_60800_(level, pos);
        if (hardness < 0.0F) {
            return false;
        }
        // Night 3 breaks anything up to hardness 100. Night 2 breaks only blocks in three tags or
        // the two named blocks, capped at hardness 55. Night 1 breaks anything of hardness 1 or
        // less outside tag f_144282_, plus three tags and the same two named blocks at any
        // hardness.
        if (this.nightLevel >= 3) {
            return hardness <= 100.0F;
        }
        if (this.nightLevel == 2) {
            return (state.m_204336_(BlockTags.f_144280_) || state.m_204336_(BlockTags.f_144282_) || state.m_204336_(BlockTags.f_13089_)
                || state.m_60713_(Blocks.f_50058_) || state.m_60713_(Blocks.f_50185_)) && hardness <= 55.0F;
        }
        return (hardness <= 1.0F && !state.m_204336_(BlockTags.f_144282_))
            || state.m_204336_(BlockTags.f_144280_)
            || state.m_204336_(BlockTags.f_13089_)
            || state.m_204336_(BlockTags.f_13035_)
            || state.m_60713_(Blocks.f_50058_)
            || state.m_60713_(Blocks.f_50185_);
    }

    private void tickSmartObstacleHandling() {
        LivingEntity target = this.m_5448_();
        if (target == null || !target.m_6084_()) {
            // With no target the detector resets and records the current position, so a later
            // target starts from a clean baseline.
            this.obstacleStuckTicks = 0;
            this.lastObstacleX = this.m_20185_();
            this.lastObstacleZ = this.m_20189_();
            return;
        }

        double dx = this.m_20185_() - this.lastObstacleX;
        double dz = this.m_20189_() - this.lastObstacleZ;
        this.lastObstacleX = this.m_20185_();
        this.lastObstacleZ = this.m_20189_();
        // The mob counts as stuck only while farther than 3 blocks and either steering directly or
        // following an unfinished path; movement under 0.0009 squared means under 0.03 blocks per
        // tick. Real progress lowers the count by 3 rather than clearing it.
        boolean shouldAdvance = this.m_20280_(target) > 3.0D * 3.0D
            && (this.directPursuitActive || !this.f_21344_.m_26571_());
        if (shouldAdvance && dx * dx + dz * dz < 0.0009D) {
            this.obstacleStuckTicks++;
        } else {
            this.obstacleStuckTicks = Math.max(0, this.obstacleStuckTicks - 3);
        }

        // Jumps when on the ground and either f_19862_ is set, the target is over 0.6 blocks
        // higher, or the stuck count is exactly 7 or 14.
        if (this.m_20096_() && (this.f_19862_ || target.m_20186_() > this.m_20186_() + 0.6D || this.obstacleStuckTicks == 7 || this.obstacleStuckTicks == 14)) {
            this.m_21569_().m_24901_();
        }

        // Breaking starts after 10, 14 or 18 stuck ticks by night level and is tried only on ticks
        // where f_19797_ is a multiple of 6. A successful break drops the count to half the
        // threshold, for example 14 to 7, so another break needs the mob to stay stuck again.
        int breakThreshold = this.nightLevel >= 3 ? 10 : (this.nightLevel == 2 ? 14 : 18);
        if (this.obstacleStuckTicks >= breakThreshold && this.f_19797_ % 6 == 0 && breakBlockingStructure()) {
            this.obstacleStuckTicks = breakThreshold / 2;
            this.pursuitRepathTicks = 0;
        }
        // At 50 stuck ticks the mob is moved to the surface 3 to 7 blocks from the target; if no
        // spot is found the count stays and the move is retried on the next tick.
        if (this.obstacleStuckTicks >= 50 && this.m_9236_() instanceof ServerLevel level) {
            BlockPos rescue = surfaceNear(level, target.m_20183_(), 3, 7);
            if (rescue != null) {
                this.m_7678_(rescue.m_123341_() + 0.5D, rescue.m_123342_(), rescue.m_123343_() + 0.5D, this.m_146908_(), 0.0F);
                this.m_20256_(Vec3.f_82478_);
                this.obstacleStuckTicks = 0;
                this.pursuitRepathTicks = 0;
            }
        }
    }

    public void startStalking(UUID ownerId, int durationTicks) {
        // Uses style 1.
        startStalking(ownerId, durationTicks, 1);
    }

    /**
     * Puts the mob into the stalker sequence for the given owner. The duration is raised to at
     * least 20 ticks and the style clamped to 1 or 2; the first tickStalkerScare then holds the
     * count at 70 until the owner looks, so the duration mainly makes the count positive.
     */
    public void startStalking(UUID ownerId, int durationTicks, int style) {
        this.ownerId = ownerId;
        this.f_19804_.m_135381_(MODE, ACTIVE);
        this.f_19804_.m_135381_(ATTACKING, false);
        this.f_19804_.m_135381_(STALKER_TICKS, Math.max(20, durationTicks));
        this.f_19804_.m_135381_(STALKER_STYLE, Math.max(1, Math.min(2, style)));
        this.stalkerObserved = false;
        this.f_21344_.m_26573_();
        this.m_6710_(null);
        this.m_21557_(false);
    }

    public int stalkerTicks() {
        return this.f_19804_.m_135370_(STALKER_TICKS);
    }

    public boolean isStalkerMouthOpen() {
        // The mouth is open for the last 24 ticks of the countdown, starting on the tick the
        // stalker roar plays.
        int ticks = stalkerTicks();
        return ticks > 0 && ticks <= 24;
    }

    private void tickStalkerScare() {
        this.m_6710_(null);
        ServerPlayer owner = getOwnerPlayer();
        int ticks = stalkerTicks();
        // The stalker ends through m_146870_ as soon as the owner is missing, dead or in another
        // level.
        if (owner == null || !owner.m_6084_() || owner.m_9236_() != this.m_9236_()) {
            this.m_146870_();
            return;
        }

        this.m_21563_().m_24960_(owner, 90.0F, 90.0F);
        // Stands still until the owner looks at it, then the scare sequence starts
        if (!this.stalkerObserved) {
            this.f_21344_.m_26573_();
            this.m_20334_(0.0D, this.m_20184_().f_82480_, 0.0D);
            // While unobserved the countdown is reset to 70 every tick, so the stalker waits with
            // no time limit. The first look cuts it to 52 and plays a sound.
            if (!isObservedBy(owner)) {
                this.f_19804_.m_135381_(STALKER_TICKS, 70);
                return;
            }
            this.stalkerObserved = true;
            ticks = 52;
            this.f_19804_.m_135381_(STALKER_TICKS, ticks);
            this.m_9236_().m_5594_(null, this.m_20183_(), SoundEvents.f_215762_, SoundSource.HOSTILE, 2.2F, 0.52F);
        }

        double distance = this.m_20270_(owner);
        int style = this.f_19804_.m_135370_(STALKER_STYLE);
        // phaseTick measures progress from 70, so right after the look it is 18. With style 2,
        // phaseTick 12 uses +90 degrees and 30 uses -90 degrees from the owner's yaw, placing the
        // mob 4.2 blocks to that side facing the owner; phaseTick 30 is countdown 40.
        int phaseTick = Math.max(0, 70 - ticks);
        if (style == 2 && (phaseTick == 12 || phaseTick == 30)) {
            double side = phaseTick == 12 ? 1.0D : -1.0D;
            double radians = Math.toRadians(owner.m_146908_() + 90.0D * side);
            double x = owner.m_20185_() - Math.sin(radians) * 4.2D;
            double z = owner.m_20189_() + Math.cos(radians) * 4.2D;
            this.m_7678_(x, owner.m_20186_(), z, owner.m_146908_() + 180.0F, 0.0F);
            this.m_9236_().m_5594_(null, this.m_20183_(), SoundEvents.f_11852_, SoundSource.HOSTILE, 1.5F, 0.62F);
            if (this.m_9236_() instanceof ServerLevel level) {
                level.m_8767_(ParticleTypes.f_123789_, this.m_20185_(), this.m_20186_() + 1.3D, this.m_20189_(), 30, 0.35D, 0.7D, 0.35D, 0.06D);
            }
        }
        // Between countdown 52 and 19 the mob creeps horizontally toward the owner unless within
        // 1.8 blocks: 0.09 per tick while above 32, then 0.16. Vertical velocity is kept. Outside
        // that window it holds still.
        if (ticks <= 52 && ticks > 18 && distance > 1.8D) {
            Vec3 motion = owner.m_20182_().m_82546_(this.m_20182_()).m_82542_(1.0D, 0.0D, 1.0D);
            if (motion.m_82556_() > 0.001D) {
                motion = motion.m_82541_().m_82490_(ticks <= 32 ? 0.16D : 0.09D);
                this.m_20334_(motion.f_82479_, this.m_20184_().f_82480_, motion.f_82481_);
                this.f_19864_ = true;
            }
        } else {
            this.f_21344_.m_26573_();
            this.m_20334_(0.0D, this.m_20184_().f_82480_, 0.0D);
        }
        if (ticks == 24) {
            this.m_9236_().m_5594_(
                null,
                this.m_20183_(),
                ModSounds.GOREFIELD_CHASE_ROAR.get(),
                SoundSource.HOSTILE,
                3.3F,
                0.62F
            );
        }
        // The decrement comes after the checks, so the roar at 24 and the exit at 0 each happen on
        // exactly one tick; reaching 0 spawns particles and calls m_146870_ as the owner-lost path
        // does.
        ticks = Math.max(0, ticks - 1);
        this.f_19804_.m_135381_(STALKER_TICKS, ticks);
        if (ticks <= 0) {
            if (this.m_9236_() instanceof ServerLevel level) {
                level.m_8767_(ParticleTypes.f_123759_, this.m_20185_(), this.m_20186_() + 1.5D, this.m_20189_(), 26, 0.35D, 0.7D, 0.35D, 0.04D);
            }
            this.m_146870_();
        }
    }

    private boolean isObservedBy(ServerPlayer player) {
        // Observed means the two m_146892_ positions are between 0.1 and 48 blocks apart, the
        // player has line of sight, and the player's view vector is within about 28 degrees of the
        // direction to this mob (dot product at least 0.88).
        Vec3 toEntity = this.m_146892_().m_82546_(player.m_146892_());
        double distanceSqr = toEntity.m_82556_();
        if (distanceSqr < 0.01D || distanceSqr > 48.0D * 48.0D || !player.m_142582_(this)) {
            return false;
        }
        Vec3 view = player.m_20252_(1.0F).m_82541_();
        return view.m_82526_(toEntity.m_82541_()) >= 0.88D;
    }

    @Override
    public boolean m_6469_(DamageSource source, float amount) {
        // Only the final boss outside its feast can take damage; in every other state the hit
        // returns false without applying anything.
        if (isFinalBoss() && finalFeastTicks() <= 0) {
            // Health cannot drop below half while the world manager protects the boss
            if (GorefieldWorldManager.shouldProtectFinalBossAtHalf(this)) {
                // At or below 250 health the hit is refused; above it the amount is capped so
                // health lands on 250. Example: 260 health and a 20-point hit becomes 10, leaving
                // exactly 250.
                if (this.m_21223_() <= 250.0F) return false;
                amount = Math.min(amount, this.m_21223_() - 250.0F);
            }
            boolean hurt = super.m_6469_(source, amount);
            // The world manager is notified only when the parent actually applied the hit.
            if (hurt && !this.m_9236_().f_46443_) {
                GorefieldWorldManager.finalBossDamaged(this);
            }
            return hurt;
        }
        return false;
    }

    @Override
    public boolean m_6673_(DamageSource source) {
        // Matches the rule in m_6469_: true for every source unless the final boss is outside its
        // feast, where the parent decides.
        return isFinalBoss() && finalFeastTicks() <= 0 ? super.m_6673_(source) : true;
    }

    /**
     * Decision order for each swing. The first player hit while ACTIVE becomes the stomach grab,
     * and an armed void devour takes the next one. Once two normal hits have landed on players
     * and the special cooldown is done, swings alternate between pounce and hunger burst.
     * Anything else is a plain 24-tick swipe.
     */
    @Override
    public boolean m_7327_(Entity target) {
        // A stalker never swings.
        if (stalkerTicks() > 0) {
            return false;
        }
        // These three branches apply only to players while ACTIVE; any other target, such as the
        // final ally, always gets the plain swipe. The first grab must be spent before a devour or
        // special can start.
        if (this.f_19804_.m_135370_(MODE) == ACTIVE && target instanceof ServerPlayer player && !this.firstGrabUsed) {
            startStomachGrab(player);
            return true;
        }
        if (this.f_19804_.m_135370_(MODE) == ACTIVE && target instanceof ServerPlayer player && this.forceVoidDevour) {
            startVoidDevour(player);
            return true;
        }
        if (this.f_19804_.m_135370_(MODE) == ACTIVE && target instanceof ServerPlayer player
            && this.specialCooldownTicks <= 0 && this.normalHitCount >= 2) {
            if (this.nextSpecialAttack == 1) {
                startPounceAttack(player);
                this.nextSpecialAttack = 2;
            } else {
                startHungerBurst(player);
                this.nextSpecialAttack = 1;
            }
            return true;
        }
        // Plain swipe: ATTACKING drives the swipe animation for 24 ticks, and only a hit that
        // lands on a player counts toward the next special.
        this.f_19804_.m_135381_(ATTACKING, true);
        this.attackAnimationTicks = 24;
        boolean hurt = super.m_7327_(target);
        if (hurt && target instanceof ServerPlayer) {
            this.normalHitCount++;
        }
        return hurt;
    }

    @Override
    public void m_6667_(DamageSource source) {
        // Final boss death is reported to the world manager with the killer when the causing
        // entity is a player, otherwise null, before the parent handles the death.
        if (!this.m_9236_().f_46443_ && isFinalBoss() && this.m_9236_() instanceof ServerLevel level) {
            ServerPlayer killer = source.m_7639_() instanceof ServerPlayer player ? player : null;
            GorefieldWorldManager.defeatGorefield(level, this, killer);
        }
        super.m_6667_(source);
    }

    public void setOwnerId(UUID ownerId) {
        this.ownerId = ownerId;
    }

    public void setAggressionLevel(int level) {
        // Clamped to 0..3, then three attributes are written. Example: level 1 gives 0.34 speed
        // and 44 range, level 2 gives 0.42 and 64; damage is 2 at every level. m_7378_ calls this
        // before setNightLevel, so the night level's values win on load.
        this.aggressionLevel = Math.max(0, Math.min(3, level));
        double speed = switch (this.aggressionLevel) {
            case 0 -> 0.27D;
            case 1 -> 0.34D;
            case 3 -> 0.50D;
            default -> 0.42D;
        };
        double damage = 2.0D;
        double range = this.aggressionLevel == 0 ? 28.0D : (this.aggressionLevel == 1 ? 44.0D : 64.0D);
        if (this.m_21051_(Attributes.f_22279_) != null) {
            this.m_21051_(Attributes.f_22279_).m_22100_(speed);
        }
        if (this.m_21051_(Attributes.f_22281_) != null) {
            this.m_21051_(Attributes.f_22281_).m_22100_(damage);
        }
        if (this.m_21051_(Attributes.f_22277_) != null) {
            this.m_21051_(Attributes.f_22277_).m_22100_(range);
        }
    }

    public void setNightLevel(int level) {
        // Raises the floor to 1 and writes speed, damage and range: 0.52, 2 and 64 at night 1,
        // 0.59, 3 and 80 at night 2, 0.67, 4 and 96 from night 3, plus 1.5, 2.0 or 2.75 passed to
        // m_274367_. The level also drives pursuit speed, breaking and stuck thresholds elsewhere
        // here.
        this.nightLevel = Math.max(1, level);
        double speed = this.nightLevel >= 3 ? 0.67D : (this.nightLevel == 2 ? 0.59D : 0.52D);
        double damage = this.nightLevel >= 3 ? 4.0D : (this.nightLevel == 2 ? 3.0D : 2.0D);
        double range = this.nightLevel >= 3 ? 96.0D : (this.nightLevel == 2 ? 80.0D : 64.0D);
        if (this.m_21051_(Attributes.f_22279_) != null) {
            this.m_21051_(Attributes.f_22279_).m_22100_(speed);
        }
        if (this.m_21051_(Attributes.f_22281_) != null) {
            this.m_21051_(Attributes.f_22281_).m_22100_(damage);
        }
        if (this.m_21051_(Attributes.f_22277_) != null) {
            this.m_21051_(Attributes.f_22277_).m_22100_(range);
        }
        this.m_274367_(this.nightLevel >= 3 ? 2.75F : (this.nightLevel == 2 ? 2.0F : 1.5F));
    }

    public int nightLevel() {
        return this.nightLevel;
    }

    /**
     * Turns this mob into the final boss. On the fed route it starts empowered with an 80-tick
     * intro; otherwise it starts unempowered with 40 ticks and hunts the ally first. Max health
     * becomes 500 with the preserved health clamped to 1..500. setNightLevel(3) runs before the
     * speed and damage overrides, so the boss ends at 0.70 speed and 5 damage rather than the
     * night-3 values. The first special waits 60 ticks.
     */
    public void becomeFinalBoss(UUID ownerId, boolean fedRoute, float preservedHealth) {
        this.ownerId = ownerId;
        this.f_19804_.m_135381_(FINAL_BOSS, true);
        this.f_19804_.m_135381_(FINAL_FED_ROUTE, fedRoute);
        this.f_19804_.m_135381_(FINAL_EMPOWERED, fedRoute);
        this.f_19804_.m_135381_(FINAL_INTRO_TICKS, fedRoute ? 80 : 40);
        this.f_19804_.m_135381_(MODE, ACTIVE);
        this.dialogueTicks = CHASE_START_TICK;
        this.f_21364_ = 50;
        this.m_6593_(null);
        if (this.m_21051_(Attributes.f_22276_) != null) {
            this.m_21051_(Attributes.f_22276_).m_22100_(500.0D);
        }
        this.m_21153_(Mth.m_14036_(preservedHealth, 1.0F, 500.0F));
        setNightLevel(3);
        if (this.m_21051_(Attributes.f_22279_) != null) {
            this.m_21051_(Attributes.f_22279_).m_22100_(0.70D);
        }
        if (this.m_21051_(Attributes.f_22281_) != null) {
            this.m_21051_(Attributes.f_22281_).m_22100_(5.0D);
        }
        this.specialCooldownTicks = 60;
    }

    public void setFinalAllyTarget(UUID targetId) {
        // Records the ally and retargets at once; the ally is chased only while the boss is
        // unempowered and the ally is alive, an ally and not fallen.
        this.finalAllyTargetId = targetId;
        updateTargetPriority();
    }

    public boolean isFinalBoss() {
        return this.f_19804_.m_135370_(FINAL_BOSS);
    }

    public boolean isFinalEmpowered() {
        return this.f_19804_.m_135370_(FINAL_EMPOWERED);
    }

    public int finalIntroTicks() {
        return this.f_19804_.m_135370_(FINAL_INTRO_TICKS);
    }

    public int finalFeastTicks() {
        return this.f_19804_.m_135370_(FINAL_FEAST_TICKS);
    }

    public float finalVisualScale() {
        // Visual scale, separate from the hitbox multiplier dimensionScale: 1.38 or 2.65 once the
        // intro ends, eased linearly from 1.0 during it. Example: fed route with 20 of 80 intro
        // ticks left gives progress 0.75 and scale 1 + 0.75 × 1.65 = 2.2375.
        if (!isFinalBoss()) {
            return 1.0F;
        }
        float target = isFinalEmpowered() ? 2.65F : 1.38F;
        int remaining = finalIntroTicks();
        if (remaining <= 0) {
            return target;
        }
        int total = this.f_19804_.m_135370_(FINAL_FED_ROUTE) ? 80 : 40;
        float progress = Mth.m_14036_((total - remaining) / (float) total, 0.0F, 1.0F);
        return Mth.m_14179_(progress, 1.0F, target);
    }

    private void tickFinalIntro() {
        // The boss stands still and untargeted for the intro. Every 4th tick it emits particles
        // whose spread widens as the countdown falls: 40 left gives 0.35 + 40 × 0.012 = 0.83. At
        // zero it roars and picks its first target.
        this.f_21344_.m_26573_();
        this.m_6710_(null);
        int remaining = finalIntroTicks();
        if (this.m_9236_() instanceof ServerLevel level && remaining % 4 == 0) {
            double spread = 0.35D + (80 - Math.min(80, remaining)) * 0.012D;
            level.m_8767_(ParticleTypes.f_123745_, this.m_20185_(), this.m_20186_() + 1.6D, this.m_20189_(), 8, spread, 0.8D, spread, 0.025D);
        }
        remaining = Math.max(0, remaining - 1);
        this.f_19804_.m_135381_(FINAL_INTRO_TICKS, remaining);
        if (remaining == 0) {
            this.m_9236_().m_5594_(null, this.m_20183_(), ModSounds.GOREFIELD_CHASE_ROAR.get(), SoundSource.HOSTILE, 4.2F, 0.62F);
            updateTargetPriority();
        }
    }

    public void startFinalFeast(LasagnaEntity ally) {
        // Ignored unless final boss and not already feasting. Starts a 100-tick feast, cancels any
        // special attack in progress and makes the ally fall before the boss walks to it.
        if (!isFinalBoss() || finalFeastTicks() > 0) {
            return;
        }
        this.feastTargetId = ally.m_20148_();
        this.f_19804_.m_135381_(FINAL_FEAST_TICKS, 100);
        this.f_19804_.m_135381_(SPECIAL_ATTACK, 0);
        this.f_19804_.m_135381_(SPECIAL_TICKS, 0);
        this.f_21344_.m_26573_();
        this.m_6710_(null);
        ally.fallDefeated();
    }

    private void tickFinalFeast() {
        int remaining = finalFeastTicks();
        // elapsed is 0 on the first feast tick, so the swipe, sound and particles fire on the
        // second.
        int elapsed = 100 - remaining;
        Entity ally = this.feastTargetId != null && this.m_9236_() instanceof ServerLevel level ? level.m_8791_(this.feastTargetId) : null;
        if (elapsed == 1) {
            this.f_19804_.m_135381_(ATTACKING, true);
            this.attackAnimationTicks = 24;
            this.m_9236_().m_5594_(null, this.m_20183_(), SoundEvents.f_12357_, SoundSource.HOSTILE, 2.0F, 0.62F);
            if (this.m_9236_() instanceof ServerLevel level) {
                level.m_8767_(ParticleTypes.f_123766_, this.m_20185_(), this.m_20186_() + 1.4D, this.m_20189_(), 12, 0.8D, 0.7D, 0.8D, 0.02D);
            }
        }
        // The boss walks toward the ally until within about 2.24 blocks (5 squared) and stops
        // following it from elapsed 58.
        if (ally != null && elapsed < 58) {
            this.m_21563_().m_24960_(ally, 90.0F, 90.0F);
            if (this.m_20280_(ally) > 5.0D) {
                this.f_21344_.m_5624_(ally, 1.18D);
            } else {
                this.f_21344_.m_26573_();
            }
        } else {
            this.f_21344_.m_26573_();
        }
        // Chewing sounds play at elapsed 50, 56, 62, 68 and 74, with pitch rising 0.002 per tick,
        // for example 0.56 at 50.
        if (elapsed >= 50 && elapsed <= 76 && elapsed % 6 == 2) {
            this.m_9236_().m_5594_(null, this.m_20183_(), SoundEvents.f_11912_, SoundSource.HOSTILE, 2.2F, 0.46F + elapsed * 0.002F);
        }
        // At elapsed 78 the ally is removed and FINAL_EMPOWERED is set, which through m_7350_
        // grows the hitbox multiplier to 2.2, and the world manager is notified after the
        // lightning and particles.
        if (elapsed == 78) {
            if (ally != null) ally.m_146870_();
            this.feastTargetId = null;
            this.f_19804_.m_135381_(FINAL_EMPOWERED, true);
            if (this.m_9236_() instanceof ServerLevel level) {
                LightningBolt lightning = EntityType.f_20465_.m_20615_(level);
                if (lightning != null) {
                    lightning.m_6027_(this.m_20185_(), this.m_20186_(), this.m_20189_());
                    lightning.m_20874_(true);
                    level.m_7967_(lightning);
                }
                level.m_8767_(ParticleTypes.f_123813_, this.m_20185_(), this.m_20186_() + 1.6D, this.m_20189_(), 18, 0.7D, 1.2D, 0.7D, 0.05D);
            }
            GorefieldWorldManager.finalAllyConsumed(this);
        }
        // When the countdown ends the swipe clears, targeting resumes and the next special waits
        // 50 ticks.
        remaining = Math.max(0, remaining - 1);
        this.f_19804_.m_135381_(FINAL_FEAST_TICKS, remaining);
        if (remaining == 0) {
            this.f_19804_.m_135381_(ATTACKING, false);
            updateTargetPriority();
            this.specialCooldownTicks = 50;
        }
    }

    public int specialAttackType() {
        return this.f_19804_.m_135370_(SPECIAL_ATTACK);
    }

    public int specialTicks() {
        return this.f_19804_.m_135370_(SPECIAL_TICKS);
    }

    public boolean isSpecialMouthOpen() {
        // The mouth is open from elapsed 10 to 44 of the 56-tick hunger burst, covering the pull
        // at 20 and the blast at 38.
        if (specialAttackType() != 2) {
            return false;
        }
        int elapsed = 56 - specialTicks();
        return elapsed >= 10 && elapsed <= 44;
    }

    /**
     * Both starters reset the hit counter, stop navigation and drop the target so only the special
     * tick moves the mob. The cooldown, 130 for pounce and 160 for burst, counts down during the
     * attack itself, so after a 44-tick pounce 86 ticks remain.
     */
    private void startPounceAttack(ServerPlayer player) {
        this.specialPlayerId = player.m_20148_();
        this.f_19804_.m_135381_(SPECIAL_ATTACK, 1);
        this.f_19804_.m_135381_(SPECIAL_TICKS, 44);
        this.f_19804_.m_135381_(ATTACKING, true);
        this.attackAnimationTicks = 44;
        this.normalHitCount = 0;
        this.specialCooldownTicks = 130;
        this.f_21344_.m_26573_();
        this.m_6710_(null);
        this.m_9236_().m_5594_(null, this.m_20183_(), SoundEvents.f_11789_, SoundSource.HOSTILE, 2.0F, 0.52F);
    }

    private void startHungerBurst(ServerPlayer player) {
        this.specialPlayerId = player.m_20148_();
        this.f_19804_.m_135381_(SPECIAL_ATTACK, 2);
        this.f_19804_.m_135381_(SPECIAL_TICKS, 56);
        this.f_19804_.m_135381_(ATTACKING, true);
        this.attackAnimationTicks = 56;
        this.normalHitCount = 0;
        this.specialCooldownTicks = 160;
        this.f_21344_.m_26573_();
        this.m_6710_(null);
        this.m_9236_().m_5594_(null, this.m_20183_(), SoundEvents.f_215762_, SoundSource.HOSTILE, 2.4F, 0.48F);
    }

    private void tickSpecialAttack() {
        // The player is looked up by UUID every tick, and losing them ends the attack early.
        // elapsed runs from 0 to total - 1, and finishing resets the type, countdown and ATTACKING
        // and re-picks a target.
        int type = specialAttackType();
        int total = type == 1 ? 44 : 56;
        int remaining = specialTicks();
        int elapsed = total - remaining;
        ServerPlayer player = this.specialPlayerId != null && this.m_20194_() != null
            ? this.m_20194_().m_6846_().m_11259_(this.specialPlayerId) : null;
        if (player == null || !player.m_6084_() || player.m_9236_() != this.m_9236_()) {
            finishSpecialAttack();
            return;
        }

        this.m_21563_().m_24960_(player, 90.0F, 90.0F);
        if (type == 1) {
            tickPounceAttack(player, elapsed);
        } else {
            tickHungerBurst(player, elapsed);
        }
        remaining = Math.max(0, remaining - 1);
        this.f_19804_.m_135381_(SPECIAL_TICKS, remaining);
        if (remaining == 0) {
            finishSpecialAttack();
        }
    }

    /**
     * Crouch for elapsed 0..13 with particles every other tick, leap on 14 at 1.45 horizontal
     * speed and 0.42 upward, then strike on 21 if within 6 blocks (36 squared). The hit deals 5
     * for the final boss or 3 otherwise and launches the player away at 1.75 with 0.58 upward.
     */
    private void tickPounceAttack(ServerPlayer player, int elapsed) {
        if (elapsed < 14) {
            this.f_21344_.m_26573_();
            this.m_20334_(0.0D, this.m_20184_().f_82480_, 0.0D);
            if (elapsed % 2 == 0 && this.m_9236_() instanceof ServerLevel level) {
                level.m_8767_(ParticleTypes.f_123762_, this.m_20185_(), this.m_20186_() + 0.3D, this.m_20189_(), 8, 0.5D, 0.1D, 0.5D, 0.015D);
            }
        } else if (elapsed == 14) {
            Vec3 leap = player.m_20182_().m_82546_(this.m_20182_()).m_82542_(1.0D, 0.0D, 1.0D);
            if (leap.m_82556_() > 0.001D) {
                leap = leap.m_82541_();
                this.m_20334_(leap.f_82479_ * 1.45D, 0.42D, leap.f_82481_ * 1.45D);
                this.f_19864_ = true;
            }
            this.m_9236_().m_5594_(null, this.m_20183_(), SoundEvents.f_12232_, SoundSource.HOSTILE, 2.2F, 0.64F);
        } else if (elapsed == 21) {
            if (this.m_20280_(player) <= 36.0D) {
                player.f_19802_ = 0;
                player.m_6469_(this.m_269291_().m_269333_(this), isFinalBoss() ? 5.0F : 3.0F);
                Vec3 launch = player.m_20182_().m_82546_(this.m_20182_()).m_82542_(1.0D, 0.0D, 1.0D).m_82541_();
                player.m_20334_(launch.f_82479_ * 1.75D, 0.58D, launch.f_82481_ * 1.75D);
                player.f_19864_ = true;
            }
            if (this.m_9236_() instanceof ServerLevel level) {
                level.m_8767_(ParticleTypes.f_123766_, this.m_20185_(), this.m_20186_() + 1.5D, this.m_20189_(), 16, 1.0D, 0.8D, 1.0D, 0.03D);
            }
        }
    }

    /**
     * The mob holds still throughout. From elapsed 10 to 42 every 4th tick draws a ring of 16
     * particles that widens: radius 1.35 at 10, 3.0 at 40. At 20 the player is pulled toward the
     * mob and given a 45-tick effect at amplifier 1; at 38, if within 8 blocks (64 squared), they
     * take 4 or 2.5 damage and are blasted away at 1.35 with a roar.
     */
    private void tickHungerBurst(ServerPlayer player, int elapsed) {
        this.f_21344_.m_26573_();
        this.m_20334_(0.0D, this.m_20184_().f_82480_, 0.0D);
        if (elapsed >= 10 && elapsed <= 42 && elapsed % 4 == 0 && this.m_9236_() instanceof ServerLevel level) {
            double radius = 0.8D + elapsed * 0.055D;
            for (int point = 0; point < 16; point++) {
                double angle = point * Math.PI * 2.0D / 16.0D;
                level.m_8767_(ParticleTypes.f_123745_, this.m_20185_() + Math.cos(angle) * radius, this.m_20186_() + 1.0D, this.m_20189_() + Math.sin(angle) * radius, 1, 0.0D, 0.0D, 0.0D, 0.0D);
            }
        }
        if (elapsed == 20) {
            Vec3 pull = this.m_20182_().m_82546_(player.m_20182_()).m_82542_(1.0D, 0.0D, 1.0D);
            if (pull.m_82556_() > 0.001D) {
                pull = pull.m_82541_();
                player.m_20334_(pull.f_82479_ * 0.85D, 0.18D, pull.f_82481_ * 0.85D);
                player.f_19864_ = true;
            }
            player.m_7292_(new MobEffectInstance(MobEffects.f_19597_, 45, 1, false, false, true));
        } else if (elapsed == 38 && this.m_20280_(player) <= 64.0D) {
            player.f_19802_ = 0;
            player.m_6469_(this.m_269291_().m_269333_(this), isFinalBoss() ? 4.0F : 2.5F);
            Vec3 blast = player.m_20182_().m_82546_(this.m_20182_()).m_82542_(1.0D, 0.0D, 1.0D);
            if (blast.m_82556_() > 0.001D) {
                blast = blast.m_82541_();
                player.m_20334_(blast.f_82479_ * 1.35D, 0.45D, blast.f_82481_ * 1.35D);
                player.f_19864_ = true;
            }
            this.m_9236_().m_5594_(null, this.m_20183_(), ModSounds.GOREFIELD_CHASE_ROAR.get(), SoundSource.HOSTILE, 3.8F, 0.72F);
        }
    }

    /**
     * Shared exit for both specials, used on completion and when the player is lost.
     */
    private void finishSpecialAttack() {
        this.f_19804_.m_135381_(SPECIAL_ATTACK, 0);
        this.f_19804_.m_135381_(SPECIAL_TICKS, 0);
        this.f_19804_.m_135381_(ATTACKING, false);
        this.specialPlayerId = null;
        updateTargetPriority();
    }

    public int aggressionLevel() {
        return this.aggressionLevel;
    }

    public boolean isTalking() {
        return this.f_19804_.m_135370_(MODE) == TALKING;
    }

    @Override
    public boolean m_6785_(double distanceToClosestPlayer) {
        return false;
    }

    @Override
    public void m_7380_(CompoundTag tag) {
        // Writes every sequence countdown, captured player UUID and saved position so an
        // interrupted grab, devour, special, intro or feast can resume after reload; UUIDs are
        // written only when set. Pursuit, stuck, swing and melee cooldown counters and
        // stalkerObserved are not written.
        super.m_7380_(tag);
        if (this.ownerId != null) {
            tag.m_128362_("Owner", this.ownerId);
        }
        tag.m_128405_("Mode", this.f_19804_.m_135370_(MODE));
        tag.m_128405_("DialogueTicks", this.dialogueTicks);
        tag.m_128405_("RoarCooldownTicks", this.roarCooldownTicks);
        tag.m_128379_("OwnerKilled", this.ownerKilled);
        tag.m_128405_("AggressionLevel", this.aggressionLevel);
        tag.m_128379_("FirstGrabUsed", this.firstGrabUsed);
        tag.m_128405_("StomachGrabTicks", this.stomachGrabTicks);
        if (this.grabbedPlayerId != null) {
            tag.m_128362_("GrabbedPlayer", this.grabbedPlayerId);
        }
        tag.m_128347_("GrabStartX", this.grabStartX);
        tag.m_128347_("GrabStartY", this.grabStartY);
        tag.m_128347_("GrabStartZ", this.grabStartZ);
        tag.m_128405_("DevourTicks", devourTicks());
        tag.m_128379_("VoidDevourUsed", this.voidDevourUsed);
        tag.m_128379_("ForceVoidDevour", this.forceVoidDevour);
        tag.m_128405_("NormalHitCount", this.normalHitCount);
        if (this.devourPlayerId != null) {
            tag.m_128362_("DevourPlayer", this.devourPlayerId);
        }
        tag.m_128347_("DevourStartX", this.devourStartX);
        tag.m_128347_("DevourStartY", this.devourStartY);
        tag.m_128347_("DevourStartZ", this.devourStartZ);
        tag.m_128347_("DevourSurfaceX", this.devourSurfaceX);
        tag.m_128347_("DevourSurfaceY", this.devourSurfaceY);
        tag.m_128347_("DevourSurfaceZ", this.devourSurfaceZ);
        tag.m_128405_("NightLevel", this.nightLevel);
        tag.m_128405_("StalkerTicks", stalkerTicks());
        tag.m_128405_("StalkerStyle", this.f_19804_.m_135370_(STALKER_STYLE));
        tag.m_128405_("SpecialAttack", specialAttackType());
        tag.m_128405_("SpecialTicks", specialTicks());
        tag.m_128405_("SpecialCooldown", this.specialCooldownTicks);
        tag.m_128405_("NextSpecialAttack", this.nextSpecialAttack);
        if (this.specialPlayerId != null) {
            tag.m_128362_("SpecialPlayer", this.specialPlayerId);
        }
        tag.m_128379_("FinalBoss", isFinalBoss());
        tag.m_128379_("FinalEmpowered", isFinalEmpowered());
        tag.m_128379_("FinalFedRoute", this.f_19804_.m_135370_(FINAL_FED_ROUTE));
        tag.m_128405_("FinalIntroTicks", finalIntroTicks());
        tag.m_128405_("FinalFeastTicks", finalFeastTicks());
        if (this.feastTargetId != null) {
            tag.m_128362_("FeastTarget", this.feastTargetId);
        }
        if (this.finalAllyTargetId != null) {
            tag.m_128362_("FinalAllyTarget", this.finalAllyTargetId);
        }
    }

    @Override
    public void m_7378_(CompoundTag tag) {
        super.m_7378_(tag);
        // MODE is read straight back, so a mob saved mid-dialogue resumes TALKING at its saved
        // dialogue tick.
        m_6593_(null);
        if (tag.m_128403_("Owner")) {
            this.ownerId = tag.m_128342_("Owner");
        }
        this.f_19804_.m_135381_(MODE, tag.m_128451_("Mode"));
        this.dialogueTicks = tag.m_128451_("DialogueTicks");
        // A missing roar cooldown defaults to 1, so the first roar comes at once, and a saved one
        // is capped at 140, the longest interval.
        this.roarCooldownTicks = tag.m_128441_("RoarCooldownTicks") ? Math.min(tag.m_128451_("RoarCooldownTicks"), 140) : 1;
        this.ownerKilled = tag.m_128471_("OwnerKilled");
        // setAggressionLevel runs here and setNightLevel later, so the night level's speed, damage
        // and range overwrite the aggression values. A missing NightLevel reads as 0 and becomes
        // 1.
        setAggressionLevel(tag.m_128441_("AggressionLevel") ? tag.m_128451_("AggressionLevel") : 2);
        this.firstGrabUsed = tag.m_128471_("FirstGrabUsed");
        this.stomachGrabTicks = Math.max(0, tag.m_128451_("StomachGrabTicks"));
        if (tag.m_128403_("GrabbedPlayer")) {
            this.grabbedPlayerId = tag.m_128342_("GrabbedPlayer");
        }
        this.grabStartX = tag.m_128459_("GrabStartX");
        this.grabStartY = tag.m_128459_("GrabStartY");
        this.grabStartZ = tag.m_128459_("GrabStartZ");
        this.f_19804_.m_135381_(DEVOUR_TICKS, Math.max(0, tag.m_128451_("DevourTicks")));
        this.voidDevourUsed = tag.m_128471_("VoidDevourUsed");
        this.forceVoidDevour = tag.m_128471_("ForceVoidDevour");
        this.normalHitCount = Math.max(0, tag.m_128451_("NormalHitCount"));
        if (tag.m_128403_("DevourPlayer")) {
            this.devourPlayerId = tag.m_128342_("DevourPlayer");
        }
        this.devourStartX = tag.m_128459_("DevourStartX");
        this.devourStartY = tag.m_128459_("DevourStartY");
        this.devourStartZ = tag.m_128459_("DevourStartZ");
        this.devourSurfaceX = tag.m_128459_("DevourSurfaceX");
        this.devourSurfaceY = tag.m_128459_("DevourSurfaceY");
        this.devourSurfaceZ = tag.m_128459_("DevourSurfaceZ");
        setNightLevel(Math.max(1, tag.m_128451_("NightLevel")));
        this.f_19804_.m_135381_(STALKER_TICKS, Math.max(0, tag.m_128451_("StalkerTicks")));
        this.f_19804_.m_135381_(STALKER_STYLE, Math.max(1, Math.min(2, tag.m_128451_("StalkerStyle"))));
        this.f_19804_.m_135381_(SPECIAL_ATTACK, Math.max(0, Math.min(2, tag.m_128451_("SpecialAttack"))));
        this.f_19804_.m_135381_(SPECIAL_TICKS, Math.max(0, tag.m_128451_("SpecialTicks")));
        this.specialCooldownTicks = Math.max(0, tag.m_128451_("SpecialCooldown"));
        // Any saved value other than 2 falls back to the pounce.
        this.nextSpecialAttack = tag.m_128451_("NextSpecialAttack") == 2 ? 2 : 1;
        if (tag.m_128403_("SpecialPlayer")) {
            this.specialPlayerId = tag.m_128342_("SpecialPlayer");
        }
        this.f_19804_.m_135381_(FINAL_BOSS, tag.m_128471_("FinalBoss"));
        this.f_19804_.m_135381_(FINAL_EMPOWERED, tag.m_128471_("FinalEmpowered"));
        this.f_19804_.m_135381_(FINAL_FED_ROUTE, tag.m_128471_("FinalFedRoute"));
        this.f_19804_.m_135381_(FINAL_INTRO_TICKS, Math.max(0, tag.m_128451_("FinalIntroTicks")));
        this.f_19804_.m_135381_(FINAL_FEAST_TICKS, Math.max(0, tag.m_128451_("FinalFeastTicks")));
        if (tag.m_128403_("FeastTarget")) {
            this.feastTargetId = tag.m_128342_("FeastTarget");
        }
        if (tag.m_128403_("FinalAllyTarget")) {
            this.finalAllyTargetId = tag.m_128342_("FinalAllyTarget");
        }
        // Saved health may exceed the default max health, so restore it after raising the limit
        if (isFinalBoss() && this.m_21051_(Attributes.f_22276_) != null) {
            this.m_21051_(Attributes.f_22276_).m_22100_(500.0D);
            // The health clamp matches becomeFinalBoss, 1..500.
            if (tag.m_128441_("Health")) {
                this.m_21153_(Mth.m_14036_(tag.m_128457_("Health"), 1.0F, 500.0F));
            }
        }
    }

    /**
     * Reached on the first player-hit swing while ACTIVE. Records where the player stood, locks
     * the mob for 60 ticks with a swipe of the same length, and gives the player two effects of 70
     * and 64 ticks that finishStomachGrab removes on release.
     */
    private void startStomachGrab(ServerPlayer player) {
        this.firstGrabUsed = true;
        this.stomachGrabTicks = STOMACH_GRAB_TICKS;
        this.grabbedPlayerId = player.m_20148_();
        this.grabStartX = player.m_20185_();
        this.grabStartY = player.m_20186_();
        this.grabStartZ = player.m_20189_();
        this.f_21344_.m_26573_();
        this.m_6710_(null);
        this.f_19804_.m_135381_(ATTACKING, true);
        this.attackAnimationTicks = STOMACH_GRAB_TICKS;
        player.m_7292_(new MobEffectInstance(MobEffects.f_216964_, 70, 0, false, false, false));
        player.m_7292_(new MobEffectInstance(MobEffects.f_19610_, 64, 0, false, false, false));
        this.m_9236_().m_5594_(null, this.m_20183_(), SoundEvents.f_12363_, SoundSource.HOSTILE, 2.4F, 0.55F);
    }

    private void tickStomachGrab() {
        this.f_21344_.m_26573_();
        ServerPlayer player = this.grabbedPlayerId != null && this.m_20194_() != null
            ? this.m_20194_().m_6846_().m_11259_(this.grabbedPlayerId) : null;
        // Losing the player ends the grab without a launch.
        if (player == null || !player.m_6084_() || player.m_9236_() != this.m_9236_()) {
            finishStomachGrab(null);
            return;
        }

        this.m_21563_().m_24960_(player, 40.0F, 40.0F);
        int elapsed = STOMACH_GRAB_TICKS - this.stomachGrabTicks;
        double radians = Math.toRadians(this.m_146908_());
        // The stomach point lies 0.34 blocks forward along the mob's yaw and 1.55 above its feet,
        // so it follows the mob as it turns.
        double stomachX = this.m_20185_() - Math.sin(radians) * 0.34D;
        double stomachY = this.m_20186_() + 1.55D;
        double stomachZ = this.m_20189_() + Math.cos(radians) * 0.34D;
        // Pull the player from the grab point into the stomach over the first 15 ticks
        double lift = Mth.m_14008_(elapsed / 15.0D, 0.0D, 1.0D);
        // Example: at elapsed 6 lift is 0.4, so the player sits 40 percent of the way from the
        // grab point; from elapsed 15 on they stay on the stomach point.
        double playerX = Mth.m_14139_(lift, this.grabStartX, stomachX);
        double playerY = Mth.m_14139_(lift, this.grabStartY, stomachY);
        double playerZ = Mth.m_14139_(lift, this.grabStartZ, stomachZ);
        // The position is forced through f_8906_ every tick with velocity zeroed, turning the
        // player to face the mob.
        player.f_8906_.m_9774_(playerX, playerY, playerZ, this.m_146908_() + 180.0F, 0.0F);
        player.m_20256_(Vec3.f_82478_);
        player.f_19864_ = true;
        // Five bites at elapsed 18, 28, 38, 48 and 58, 0.4 damage each, 2.0 in total.
        if (elapsed == 18 || elapsed == 28 || elapsed == 38 || elapsed == 48 || elapsed == 58) {
            player.f_19802_ = 0;
            player.m_6469_(this.m_269291_().m_269333_(this), 0.4F);
            this.m_9236_().m_5594_(null, this.m_20183_(), SoundEvents.f_11912_, SoundSource.HOSTILE, 1.65F, 0.58F + this.f_19796_.m_188501_() * 0.10F);
        }
        this.stomachGrabTicks--;
        if (this.stomachGrabTicks <= 0) {
            finishStomachGrab(player);
        }
    }

    private void finishStomachGrab(ServerPlayer player) {
        // Grab state is always cleared; only a living player is released: both grab effects are
        // removed and the player is thrown horizontally at 2.15 with 0.72 upward, along the look
        // vector when the two overlap. The player then becomes the target and the roar follows in
        // 12 ticks.
        this.stomachGrabTicks = 0;
        this.grabbedPlayerId = null;
        this.f_19804_.m_135381_(ATTACKING, false);
        if (player == null || !player.m_6084_()) {
            return;
        }
        player.m_21195_(MobEffects.f_19610_);
        player.m_21195_(MobEffects.f_216964_);
        Vec3 launch = player.m_20182_().m_82546_(this.m_20182_()).m_82542_(1.0D, 0.0D, 1.0D);
        if (launch.m_82556_() < 0.01D) {
            launch = this.m_20154_().m_82542_(1.0D, 0.0D, 1.0D);
        }
        launch = launch.m_82541_();
        player.m_20334_(launch.f_82479_ * 2.15D, 0.72D, launch.f_82481_ * 2.15D);
        player.f_19864_ = true;
        this.m_6710_(player);
        this.roarCooldownTicks = 12;
    }

    public void armVoidDevour() {
        // Makes the next player swing a void devour: firstGrabUsed skips the grab branch and
        // forceVoidDevour is checked before the specials. normalHitCount is raised to at least 6
        // so specials are unlocked right after, and the mode is forced to ACTIVE.
        this.forceVoidDevour = true;
        this.firstGrabUsed = true;
        this.normalHitCount = Math.max(this.normalHitCount, 6);
        this.dialogueTicks = CHASE_START_TICK;
        this.f_19804_.m_135381_(MODE, ACTIVE);
    }

    public void armSpecialAttackTest() {
        // Makes the next player swing a special by skipping the grab, meeting the two-hit
        // requirement and clearing the cooldown; nextSpecialAttack decides which special it is.
        this.firstGrabUsed = true;
        this.normalHitCount = 2;
        this.specialCooldownTicks = 0;
        this.dialogueTicks = CHASE_START_TICK;
        this.f_19804_.m_135381_(MODE, ACTIVE);
    }

    public int devourTicks() {
        return this.f_19804_.m_135370_(DEVOUR_TICKS);
    }

    public boolean isDevourFaceOpen() {
        // The face is open from elapsed 30 to 67, the hold at the face plus the start of the
        // swallow.
        int remaining = devourTicks();
        if (remaining <= 0) {
            return false;
        }
        int elapsed = VOID_DEVOUR_TICKS - remaining;
        return elapsed >= 30 && elapsed < 68;
    }

    private void startVoidDevour(ServerPlayer player) {
        // Records the player's position for the lift and the surface column for the drop;
        // devourSurfaceY is the heightmap top at the player's x and z, or their own y when the
        // level is not a ServerLevel. Both effects last 180 ticks, longer than the 160-tick
        // devour, and finishVoidDevour removes them.
        this.voidDevourUsed = true;
        this.forceVoidDevour = false;
        this.devourPlayerId = player.m_20148_();
        this.f_19804_.m_135381_(DEVOUR_TICKS, VOID_DEVOUR_TICKS);
        this.devourStartX = player.m_20185_();
        this.devourStartY = player.m_20186_();
        this.devourStartZ = player.m_20189_();
        this.devourSurfaceX = player.m_20185_();
        this.devourSurfaceZ = player.m_20189_();
        if (this.m_9236_() instanceof ServerLevel level) {
            this.devourSurfaceY = level.m_6924_(Heightmap.Types.MOTION_BLOCKING_NO_LEAVES, Mth.m_14107_(player.m_20185_()), Mth.m_14107_(player.m_20189_()));
        } else {
            this.devourSurfaceY = player.m_20186_();
        }
        this.f_21344_.m_26573_();
        this.m_6710_(null);
        this.f_19804_.m_135381_(ATTACKING, true);
        this.attackAnimationTicks = VOID_DEVOUR_TICKS;
        player.m_7292_(new MobEffectInstance(MobEffects.f_19597_, 180, 255, false, false, false));
        player.m_7292_(new MobEffectInstance(MobEffects.f_19606_, 180, 255, false, false, false));
        this.m_9236_().m_5594_(null, this.m_20183_(), ModSounds.GOREFIELD_CHASE_ROAR.get(), SoundSource.HOSTILE, 4.0F, 0.58F);
    }

    private void tickVoidDevour() {
        this.f_21344_.m_26573_();
        ServerPlayer player = this.devourPlayerId != null && this.m_20194_() != null
            ? this.m_20194_().m_6846_().m_11259_(this.devourPlayerId) : null;
        // Losing the player ends the devour without the kill; a living player in another level
        // becomes the target again.
        if (player == null || !player.m_6084_() || player.m_9236_() != this.m_9236_()) {
            finishVoidDevour(false);
            return;
        }

        int remaining = devourTicks();
        int elapsed = VOID_DEVOUR_TICKS - remaining;
        double radians = Math.toRadians(this.m_146908_());
        // The face point is 0.92 blocks forward along yaw and 2.55 above the mob's feet.
        double faceX = this.m_20185_() - Math.sin(radians) * 0.92D;
        double faceY = this.m_20186_() + 2.55D;
        double faceZ = this.m_20189_() + Math.cos(radians) * 0.92D;
        double playerX;
        double playerY;
        double playerZ;
        // Phases: lift to the face, hold, swallow into the stomach, then drop at the surface spot
        if (elapsed < 30) {
            // Lift over 30 ticks: at elapsed 15 the player is halfway from the start position to
            // the face.
            double lift = Mth.m_14008_(elapsed / 30.0D, 0.0D, 1.0D);
            playerX = Mth.m_14139_(lift, this.devourStartX, faceX);
            playerY = Mth.m_14139_(lift, this.devourStartY, faceY);
            playerZ = Mth.m_14139_(lift, this.devourStartZ, faceZ);
        } else if (elapsed < 60) {
            playerX = faceX;
            playerY = faceY;
            playerZ = faceZ;
        } else if (elapsed < 95) {
            // Swallow over 35 ticks toward 1.35 above the mob's feet.
            double stomach = Mth.m_14008_((elapsed - 60) / 35.0D, 0.0D, 1.0D);
            playerX = Mth.m_14139_(stomach, faceX, this.m_20185_());
            playerY = Mth.m_14139_(stomach, faceY, this.m_20186_() + 1.35D);
            playerZ = Mth.m_14139_(stomach, faceZ, this.m_20189_());
        } else {
            int fallElapsed = elapsed - 95;
            // On the first fall tick, elapsed 95, two 80-tick effects are applied, m_20242_ is set
            // true and a sound plays.
            if (fallElapsed == 0) {
                player.m_7292_(new MobEffectInstance(MobEffects.f_216964_, 80, 0, false, false, false));
                player.m_7292_(new MobEffectInstance(MobEffects.f_19610_, 80, 0, false, false, false));
                player.m_20242_(true);
                this.m_9236_().m_5594_(null, this.m_20183_(), SoundEvents.f_11913_, SoundSource.HOSTILE, 2.5F, 0.52F);
            }
            playerX = this.devourSurfaceX;
            playerZ = this.devourSurfaceZ;
            // The player first rises 1.2 per tick above the surface spot, reaching 23.8 above by
            // fallElapsed 19, then descends from 25 above at 0.625 per tick with a floor of 0.5.
            // Example: fallElapsed 40 gives 25 - 12.5 = 12.5 above.
            if (fallElapsed < 20) {
                playerY = this.devourSurfaceY + 1.0D + fallElapsed * 1.2D;
            } else {
                playerY = Math.max(this.devourSurfaceY + 0.5D, this.devourSurfaceY + 25.0D - (fallElapsed - 20) * 0.625D);
            }
            if (fallElapsed == 15 || fallElapsed == 30 || fallElapsed == 45) {
                this.m_9236_().m_5594_(null, player.m_20183_(), SoundEvents.f_12232_, SoundSource.HOSTILE, 1.8F, 0.58F + fallElapsed * 0.004F);
            }
        }

        player.f_8906_.m_9774_(playerX, playerY, playerZ, this.m_146908_() + 180.0F, 0.0F);
        player.m_20256_(Vec3.f_82478_);
        player.f_19864_ = true;
        if (elapsed == 35) {
            this.m_9236_().m_5594_(null, this.m_20183_(), SoundEvents.f_215762_, SoundSource.HOSTILE, 2.4F, 0.48F);
        } else if (elapsed == 55 || elapsed == 80) {
            this.m_9236_().m_5594_(null, this.m_20183_(), SoundEvents.f_11912_, SoundSource.HOSTILE, 2.0F, 0.48F);
        }
        // The devour completes at elapsed 155, five ticks before the nominal 160 and at
        // fallElapsed 60, where the descent has reached the 0.5 floor; the countdown is
        // decremented only on ticks that continue.
        if (elapsed >= VOID_DEVOUR_TICKS - 5) {
            finishVoidDevour(true);
            return;
        }
        this.f_19804_.m_135381_(DEVOUR_TICKS, Math.max(0, remaining - 1));
    }

    private void finishVoidDevour(boolean killPlayer) {
        // Devour state is always cleared; when the player is found, m_20242_ is reset and the four
        // effects removed. A living player is placed on the surface spot, then on completion takes
        // Float.MAX_VALUE damage from a source of their own m_269291_, otherwise becomes the
        // target again.
        ServerPlayer player = this.devourPlayerId != null && this.m_20194_() != null
            ? this.m_20194_().m_6846_().m_11259_(this.devourPlayerId) : null;
        this.f_19804_.m_135381_(DEVOUR_TICKS, 0);
        this.devourPlayerId = null;
        this.f_19804_.m_135381_(ATTACKING, false);
        if (player == null) {
            return;
        }
        player.m_20242_(false);
        player.m_21195_(MobEffects.f_19597_);
        player.m_21195_(MobEffects.f_19606_);
        player.m_21195_(MobEffects.f_216964_);
        player.m_21195_(MobEffects.f_19610_);
        if (player.m_6084_()) {
            player.f_8906_.m_9774_(this.devourSurfaceX, this.devourSurfaceY, this.devourSurfaceZ, player.m_146908_(), player.m_146909_());
            player.m_20256_(Vec3.f_82478_);
            player.f_19864_ = true;
            if (killPlayer) {
                player.f_19802_ = 0;
                player.m_6469_(player.m_269291_().m_269341_(), Float.MAX_VALUE);
            } else {
                this.m_6710_(player);
            }
        }
    }

    private PlayState animationPredicate(AnimationState<GorefieldEntity> state) {
        // Priority: TALK while talking, SWIPE whenever ATTACKING is set (which covers grabs,
        // devours, specials and the feast opening), SPRINT when moving with a target, WALK when
        // moving, otherwise IDLE. It always returns CONTINUE, so the controller keeps playing.
        AnimationController<?> controller = state.getController();
        if (isTalking()) {
            controller.setAnimation(TALK);
        } else if (this.f_19804_.m_135370_(ATTACKING)) {
            controller.setAnimation(SWIPE);
        } else if (this.m_5448_() != null && state.isMoving()) {
            controller.setAnimation(SPRINT);
        } else if (state.isMoving()) {
            controller.setAnimation(WALK);
        } else {
            controller.setAnimation(IDLE);
        }
        return PlayState.CONTINUE;
    }

    @Override
    public void registerControllers(AnimatableManager.ControllerRegistrar controllers) {
        // One controller named main, with a 3-tick transition between clips.
        controllers.add(new AnimationController<>(this, "main", 3, this::animationPredicate));
    }

    @Override
    public AnimatableInstanceCache getAnimatableInstanceCache() {
        return this.cache;
    }
}
