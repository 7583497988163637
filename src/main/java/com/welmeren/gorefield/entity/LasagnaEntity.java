/*
 * Runs a large mob as a set of modes held in synced data and read back by animationPredicate. In
 * its calm mode it strolls, gets startled by a player within 12 blocks and then flees with a
 * looping sound motif. A player's hit starts a 100-tick reveal, after which it is awakened and
 * hunts one remembered player, with alternating punches, periodic spin kicks, a grab routine and
 * block breaking. becomeAlly switches it to chasing a GorefieldEntity final boss, and fallDefeated
 * freezes it. m_8119_ runs shared countdowns and updateSurfaceSafety, then exactly one mode
 * handler, while m_6469_ floors lethal hits below encounter level 3 and reports damage and defeat
 * to GorefieldWorldManager.
 */
package com.welmeren.gorefield.entity;

import com.welmeren.gorefield.world.GorefieldWorldManager;

import java.util.UUID;

import net.minecraft.core.BlockPos;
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
import net.minecraft.world.damagesource.DamageTypes;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.PathfinderMob;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.goal.FloatGoal;
import net.minecraft.world.entity.ai.goal.MeleeAttackGoal;
import net.minecraft.world.entity.ai.goal.RandomLookAroundGoal;
import net.minecraft.world.entity.ai.goal.RandomStrollGoal;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.level.pathfinder.BlockPathTypes;
import net.minecraft.world.phys.Vec3;

import software.bernie.geckolib.animatable.GeoEntity;
import software.bernie.geckolib.core.animatable.instance.AnimatableInstanceCache;
import software.bernie.geckolib.core.animation.AnimatableManager;
import software.bernie.geckolib.core.animation.AnimationController;
import software.bernie.geckolib.core.animation.AnimationState;
import software.bernie.geckolib.core.animation.RawAnimation;
import software.bernie.geckolib.core.object.PlayState;
import software.bernie.geckolib.util.GeckoLibUtil;

public final class LasagnaEntity extends PathfinderMob implements GeoEntity {

    /**
     * Each synced entry declared here gets its default in m_8097_ and is read back through
     * accessors such as isAwakened, revealTicks and attackStyle, so any new entry needs a matching
     * default there.
     */
    private static final EntityDataAccessor<Boolean> FLEEING = SynchedEntityData.m_135353_(LasagnaEntity.class, EntityDataSerializers.f_135035_);

    /**
     * Set by m_7327_ and startGrabAttack, and cleared when attackAnimationTicks reaches zero in
     * m_8119_, in finishGrabAttack, becomeAlly and fallDefeated.
     */
    private static final EntityDataAccessor<Boolean> ATTACKING = SynchedEntityData.m_135353_(LasagnaEntity.class, EntityDataSerializers.f_135035_);

    /**
     * Holds one of ATTACK_NONE, PUNCH_LEFT, PUNCH_RIGHT or SPIN_KICK; animationPredicate only
     * treats SPIN_KICK differently.
     */
    private static final EntityDataAccessor<Integer> ATTACK_STYLE = SynchedEntityData.m_135353_(LasagnaEntity.class, EntityDataSerializers.f_135028_);

    /**
     * Mirrors attackAnimationTicks each tick so the value survives the trip to the client side.
     */
    private static final EntityDataAccessor<Integer> ATTACK_TICKS = SynchedEntityData.m_135353_(LasagnaEntity.class, EntityDataSerializers.f_135028_);

    /**
     * Positive while a reveal is in progress; tickReveal counts it from REVEAL_TOTAL_TICKS down to
     * 0 and sets AWAKENED on reaching 0.
     */
    private static final EntityDataAccessor<Integer> REVEAL_TICKS = SynchedEntityData.m_135353_(LasagnaEntity.class, EntityDataSerializers.f_135028_);

    /**
     * In the shown code this only becomes false again through a loaded tag in m_7378_.
     */
    private static final EntityDataAccessor<Boolean> AWAKENED = SynchedEntityData.m_135353_(LasagnaEntity.class, EntityDataSerializers.f_135035_);

    private static final EntityDataAccessor<Integer> STARTLE_TICKS = SynchedEntityData.m_135353_(LasagnaEntity.class, EntityDataSerializers.f_135028_);

    /**
     * Kept at 1 or more by setEncounterLevel and m_7378_; drives speed, damage, block breaking and
     * grab strength.
     */
    private static final EntityDataAccessor<Integer> ENCOUNTER_LEVEL = SynchedEntityData.m_135353_(LasagnaEntity.class, EntityDataSerializers.f_135028_);

    private static final EntityDataAccessor<Boolean> ALLY = SynchedEntityData.m_135353_(LasagnaEntity.class, EntityDataSerializers.f_135035_);

    private static final EntityDataAccessor<Boolean> FALLEN = SynchedEntityData.m_135353_(LasagnaEntity.class, EntityDataSerializers.f_135035_);

    /**
     * Set to 18 on the first fallDefeated call and counted down by one per tick while fallen.
     */
    private static final EntityDataAccessor<Integer> FALL_TICKS = SynchedEntityData.m_135353_(LasagnaEntity.class, EntityDataSerializers.f_135028_);

    /**
     * Measured from the start of a 100-tick reveal, so the eased turn ends when REVEAL_TICKS
     * reaches 40, the same tick the first reveal sound plays.
     */
    public static final int TURN_DURATION_TICKS = 60;

    public static final int REVEAL_TOTAL_TICKS = 100;

    public static final int STARTLE_DURATION_TICKS = 24;

    /**
     * Attack style codes stored in ATTACK_STYLE; m_7378_ maps any saved NextPunchStyle other than
     * PUNCH_RIGHT back to PUNCH_LEFT.
     */
    public static final int ATTACK_NONE = 0;

    public static final int PUNCH_LEFT = 1;

    public static final int PUNCH_RIGHT = 2;

    public static final int SPIN_KICK = 3;

    /**
     * Copied into attackAnimationTicks by m_7327_, so a punch keeps ATTACKING set for 12 ticks and
     * a kick for 20.
     */
    public static final int PUNCH_DURATION_TICKS = 12;

    public static final int SPIN_KICK_DURATION_TICKS = 20;

    /**
     * Pitch sequence for tickCartoonChaseMusic, one entry every 5 ticks, so the eight notes repeat
     * every 40 ticks.
     */
    private static final float[] CHASE_NOTES = {1.00F, 1.26F, 1.50F, 1.26F, 1.68F, 1.50F, 1.26F, 1.12F};

    /**
     * All four animations loop; animationPredicate picks one of them every time it runs.
     */
    private static final RawAnimation IDLE = RawAnimation.begin().thenLoop("animation.lasagna_entity.idle");

    private static final RawAnimation WALK = RawAnimation.begin().thenLoop("animation.lasagna_entity.running");

    private static final RawAnimation SPRINT = RawAnimation.begin().thenLoop("animation.lasagna_entity.sprinting");

    private static final RawAnimation SWIPE = RawAnimation.begin().thenLoop("animation.lasagna_entity.swipe");

    private final AnimatableInstanceCache cache = GeckoLibUtil.createInstanceCache(this);

    /**
     * Set to Integer.MAX_VALUE by the hunt and by retargeting hits, to 2400 after a grab, and
     * persisted as AngryTicks.
     */
    private int angryTicks;

    /**
     * Server-only countdown behind ATTACKING and ATTACK_TICKS; it is not saved, so a reload ends
     * any attack animation.
     */
    private int attackAnimationTicks;

    /**
     * Stops m_6667_ from reporting the defeat more than once for the same mob.
     */
    private boolean questDeathReported;

    /**
     * Shared by the startle and the reveal: beginStartle and beginReveal both store the player to
     * face, and tickReveal clears it when the mob awakens.
     */
    private UUID revealTargetId;

    /**
     * Player position captured by beginReveal; tickReveal keeps moving the player back to it for
     * the whole reveal.
     */
    private double revealAnchorX;

    private double revealAnchorY;

    private double revealAnchorZ;

    /**
     * Last grounded clear position, tried first by rescueToSurface before it searches nearby
     * columns.
     */
    private BlockPos lastSafePosition;

    /**
     * Rises by one per tick when the mob should be moving but covers less than 0.02 blocks
     * horizontally, and falls by three otherwise; flee, hunt and rescue logic read it at
     * thresholds 7, 8, 18 and 80.
     */
    private int navigationStuckTicks;

    /**
     * Position recorded on the previous updateSurfaceSafety call, used to measure movement since
     * then.
     */
    private double lastSafetyX;

    private double lastSafetyZ;

    private UUID grabbedPlayerId;

    /**
     * Counts from 44 down to 0 while a grab is running; m_8119_ gives the grab priority over the
     * reveal and all later modes.
     */
    private int grabTicks;

    /**
     * Minimum of 360 after awakening and refilled to 1400 plus a random term by finishGrabAttack.
     */
    private int grabCooldownTicks;

    /**
     * Where the grabbed player stood when the grab began; tickGrabAttack blends from here toward
     * the face point.
     */
    private double grabStartX;

    private double grabStartY;

    private double grabStartZ;

    /**
     * Player the awakened mob keeps chasing; when this id no longer resolves to a valid player the
     * hunt picks the nearest one within 128 blocks instead.
     */
    private UUID huntedPlayerId;

    private UUID allyTargetId;

    /**
     * Ticks spent off the ground while not clear or not grounded, excluding the m_20072_ and
     * m_20159_ cases; 24 or more can trigger a surface rescue.
     */
    private int airborneSurfaceTicks;

    /**
     * Limits flee rerouting to once every 12 ticks unless navigation is done or the mob is stuck.
     */
    private int fleeRepathTicks;

    private int hostileAgeTicks;

    private int grabAttacksUsed;

    /**
     * Alternates between PUNCH_LEFT and PUNCH_RIGHT after each punch attempt, landed or not.
     */
    private int nextPunchStyle = PUNCH_LEFT;

    /**
     * Landed punches remaining before a spin kick is allowed; reset to 6 by default, by becomeAlly
     * and when no saved value exists.
     */
    private int punchesUntilKick = 6;

    /**
     * Counted down every tick in m_8119_; a kick needs it at 0 as well as punchesUntilKick at 0.
     */
    private int spinKickCooldownTicks;

    /**
     * A malus of -1.0F on WATER and WATER_BORDER keeps the pathfinder from planning routes through
     * water or its edges.
     */
    public LasagnaEntity(final EntityType<? extends PathfinderMob> type, final Level level) {
        super(type, level);
        this.m_21530_();
        this.m_274367_(1.3F);
        this.m_21441_(BlockPathTypes.WATER, -1.0F);
        this.m_21441_(BlockPathTypes.WATER_BORDER, -1.0F);
    }

    /**
     * Only the starting bases; applyEncounterAttributes later replaces the f_22279_ and f_22281_
     * values, so 0.22 and 1.34 last only until it first runs on load, level change, reveal end or
     * becomeAlly.
     */
    public static AttributeSupplier.Builder createAttributes() {
        return PathfinderMob.m_21552_()
                .m_22268_(Attributes.f_22276_, 900.0D)
                .m_22268_(Attributes.f_22279_, 0.22D)
                .m_22268_(Attributes.f_22281_, 1.34D)
                .m_22268_(Attributes.f_22277_, 64.0D)
                .m_22268_(Attributes.f_22278_, 0.82D);
    }

    /**
     * ENCOUNTER_LEVEL defaults to 1, the same floor setEncounterLevel and m_7378_ enforce.
     */
    @Override
    protected void m_8097_() {
        super.m_8097_();
        this.f_19804_.m_135372_(FLEEING, false);
        this.f_19804_.m_135372_(ATTACKING, false);
        this.f_19804_.m_135372_(ATTACK_STYLE, ATTACK_NONE);
        this.f_19804_.m_135372_(ATTACK_TICKS, 0);
        this.f_19804_.m_135372_(REVEAL_TICKS, 0);
        this.f_19804_.m_135372_(AWAKENED, false);
        this.f_19804_.m_135372_(STARTLE_TICKS, 0);
        this.f_19804_.m_135372_(ENCOUNTER_LEVEL, 1);
        this.f_19804_.m_135372_(ALLY, false);
        this.f_19804_.m_135372_(FALLEN, false);
        this.f_19804_.m_135372_(FALL_TICKS, 0);
    }

    /**
     * MeleeAttackGoal is registered in every mode, but m_7327_ refuses to hit until the mob is
     * awakened, and the calm branch of m_8119_ clears the target on every tick.
     */
    @Override
    protected void m_8099_() {
        this.f_21345_.m_25352_(0, new FloatGoal(this));
        this.f_21345_.m_25352_(2, new MeleeAttackGoal(this, 1.18D, false));
        // Both overrides check the same condition, so a stroll already under way stops as soon as
        // a startle, flee, reveal, awakening or ally switch begins.
        this.f_21345_.m_25352_(5, new RandomStrollGoal(this, 0.72D) {
            @Override
            public boolean m_8036_() {
                // Strolling only happens in the friendly state and not while startled or fleeing.
                return LasagnaEntity.this.isFriendlyVisual() && LasagnaEntity.this.startleTicks() <= 0 && !LasagnaEntity.this.shouldFlee() && super.m_8036_();
            }

            @Override
            public boolean m_8045_() {
                return LasagnaEntity.this.isFriendlyVisual() && LasagnaEntity.this.startleTicks() <= 0 && !LasagnaEntity.this.shouldFlee() && super.m_8045_();
            }
        });
        this.f_21345_.m_25352_(7, new RandomLookAroundGoal(this));
    }

    @Override
    public void m_8119_() {
        super.m_8119_();
        // Everything after this point changes state only when the level's f_46443_ flag is false.
        if (this.m_9236_().f_46443_) {
            return;
        }

        // These cooldowns run down in every mode, including while fallen, grabbing or allied.
        if (this.grabCooldownTicks > 0) {
            this.grabCooldownTicks--;
        }
        if (this.spinKickCooldownTicks > 0) {
            this.spinKickCooldownTicks--;
        }
        if (this.fleeRepathTicks > 0) {
            this.fleeRepathTicks--;
        }
        // Example: a punch sets 12; each tick lowers it and copies the new value to ATTACK_TICKS,
        // and on the twelfth tick the three attack fields reset together.
        if (this.attackAnimationTicks > 0) {
            this.attackAnimationTicks--;
            if (this.attackAnimationTicks == 0) {
                this.f_19804_.m_135381_(ATTACKING, false);
                this.f_19804_.m_135381_(ATTACK_STYLE, ATTACK_NONE);
                this.f_19804_.m_135381_(ATTACK_TICKS, 0);
            }
            else {
                this.f_19804_.m_135381_(ATTACK_TICKS, this.attackAnimationTicks);
            }
        }
        this.m_20242_(false);
        // Runs before the mode dispatch, so stuck tracking, block breaking and surface rescue
        // happen in every mode, even while fallen.
        this.updateSurfaceSafety();
        // From here exactly one mode handler runs per tick, in the order fallen, ally, grab,
        // reveal, calm, hunt, each ending the tick with a return.
        if (this.isFallen()) {
            final int fallTicks = this.f_19804_.m_135370_(FALL_TICKS);
            if (fallTicks > 0) {
                this.f_19804_.m_135381_(FALL_TICKS, fallTicks - 1);
            }
            this.f_21344_.m_26573_();
            this.m_6710_(null);
            // Horizontal motion is zeroed while the vertical component is kept, so a fallen mob
            // can still drop but not slide.
            this.m_20334_(0.0D, this.m_20184_().f_82480_, 0.0D);
            return;
        }
        if (this.isAlly()) {
            this.tickAllyCombat();
            return;
        }
        if (this.grabTicks > 0) {
            this.tickGrabAttack();
            return;
        }
        if (this.revealTicks() > 0) {
            this.tickReveal();
            return;
        }
        // Calm mode: an active startle runs first, then an ongoing flee, and only then a check for
        // a new player within 12 blocks to startle.
        if (!this.isAwakened()) {
            this.m_6710_(null);
            final Player nearest = this.m_9236_().m_45930_(this, 64.0D);
            if (this.startleTicks() > 0) {
                this.tickStartle(nearest);
                return;
            }
            if (this.f_19804_.m_135370_(FLEEING)) {
                // The flee ends as soon as the nearest player within 64 blocks is missing or fails
                // the m_6084_, m_7500_ or m_5833_ checks, and navigation is stopped so the mob
                // stands still.
                if (nearest == null || !nearest.m_6084_() || nearest.m_7500_() || nearest.m_5833_()) {
                    this.f_19804_.m_135381_(FLEEING, false);
                    this.f_21344_.m_26573_();
                }
                else {
                    // The flee follows whichever player is nearest on this tick, which need not be
                    // the one that caused the startle.
                    this.tickPersistentFlee(nearest);
                    this.tickCartoonChaseMusic();
                }
                return;
            }
            final Player startleTarget = this.m_9236_().m_45930_(this, 12.0D);
            if (startleTarget != null && startleTarget.m_6084_() && !startleTarget.m_7500_() && !startleTarget.m_5833_()) {
                this.beginStartle(startleTarget);
            }
            else {
                this.f_19804_.m_135381_(FLEEING, false);
            }
            return;
        }

        this.hostileAgeTicks++;
        // The stored id wins while it resolves to a valid player; otherwise the nearest player
        // within 128 blocks is hunted and remembered, and with nobody in range the old id is kept.
        Player hunted = this.huntedPlayerId == null ? null : this.m_9236_().m_46003_(this.huntedPlayerId);
        if (hunted == null || !hunted.m_6084_() || hunted.m_7500_() || hunted.m_5833_()) {
            hunted = this.m_9236_().m_45930_(this, 128.0D);
            if (hunted != null) {
                this.huntedPlayerId = hunted.m_20148_();
            }
        }
        // The hunt only runs while the hunted player is alive, fails the m_7500_ and m_5833_
        // checks, and is in the same level.
        if (hunted != null && hunted.m_6084_() && !hunted.m_7500_() && !hunted.m_5833_() && hunted.m_9236_() == this.m_9236_()) {
            if (this.m_5448_() != hunted) {
                this.m_6710_(hunted);
            }
            this.tickRelentlessHunt(hunted);
            this.angryTicks = Integer.MAX_VALUE;
        }
        // FLEEING is cleared every awakened tick, even when no player qualified for the hunt.
        this.f_19804_.m_135381_(FLEEING, false);
    }

    @Override
    public boolean m_6469_(final DamageSource source, final float amount) {
        // Damage of these two types is refused outright, before the fallen and ally checks.
        if (source.m_276093_(DamageTypes.f_268671_) || source.m_276093_(DamageTypes.f_268612_)) {
            return false;
        }
        if (this.isFallen()) {
            return false;
        }
        // An ally only takes damage from a GorefieldEntity whose isFinalBoss is true; a lethal hit
        // from such a boss that is not final-empowered leaves it at 1 health, while an empowered
        // boss's hit falls through to the normal path.
        if (this.isAlly()) {
            final Entity sourceEntity = source.m_7639_();
            if (sourceEntity instanceof GorefieldEntity finalBoss && finalBoss.isFinalBoss()) {
                if (amount >= this.m_21223_() && !finalBoss.isFinalEmpowered()) {
                    this.m_21153_(1.0F);
                    return true;
                }
            }
            else {
                return false;
            }
        }
        // Computed before any damage is applied, so it reflects the mode the hit arrived in; a hit
        // during a running reveal counts as neither first hit nor awakened.
        final boolean firstHit = !this.isAwakened() && this.revealTicks() <= 0;
        // Below encounter level 3 a lethal hit leaves 1 health and is reported as damage, so the
        // mob cannot be killed there. becomeAlly sets level 3, so this branch does not apply to
        // allies unless their level is lowered afterwards. A floored first hit from a living
        // player still starts the reveal.
        if (this.encounterLevel() < 3 && amount >= this.m_21223_()) {
            this.m_21153_(1.0F);
            if (firstHit && source.m_7639_() instanceof Player player && player.m_6084_()) {
                this.beginReveal(player);
            }
            if (!this.m_9236_().f_46443_) {
                GorefieldWorldManager.questLasagnaDamaged(this);
            }
            return true;
        }
        // Above the floor, a first hit that the mob survives starts the reveal, while a hit on an
        // awakened mob makes the attacker the new hunted player, replacing the previous one.
        final boolean hurt = super.m_6469_(source, amount);
        final Entity attacker = source.m_7639_();
        if (hurt && attacker instanceof Player player && player.m_6084_()) {
            if (firstHit && this.m_6084_()) {
                this.beginReveal(player);
            }
            else if (this.isAwakened()) {
                this.m_6710_(player);
                this.huntedPlayerId = player.m_20148_();
                this.angryTicks = Integer.MAX_VALUE;
                this.f_19804_.m_135381_(FLEEING, false);
            }
        }
        // Only damage accepted by the superclass is reported to GorefieldWorldManager.
        if (hurt && !this.m_9236_().f_46443_) {
            GorefieldWorldManager.questLasagnaDamaged(this);
        }
        return hurt;
    }

    /**
     * Awakened only. Example: starting from 6, six landed punches alternate left and right and
     * bring punchesUntilKick to 0; the next attempt is a spin kick if spinKickCooldownTicks has
     * reached 0.
     */
    @Override
    public boolean m_7327_(final Entity target) {
        if (!this.isAwakened()) {
            return false;
        }
        final boolean spinKick = this.spinKickCooldownTicks <= 0 && this.punchesUntilKick <= 0;
        final int style = spinKick ? SPIN_KICK : this.nextPunchStyle;
        this.f_19804_.m_135381_(ATTACKING, true);
        this.f_19804_.m_135381_(ATTACK_STYLE, style);
        this.attackAnimationTicks = spinKick ? SPIN_KICK_DURATION_TICKS : PUNCH_DURATION_TICKS;
        this.f_19804_.m_135381_(ATTACK_TICKS, this.attackAnimationTicks);
        // The animation state is set before the superclass hit, so a missed swing still plays its
        // full animation.
        final boolean hurt = super.m_7327_(target);
        if (spinKick) {
            // Kick counters are rebuilt whether or not the kick landed: the cooldown from 220 plus
            // f_19796_.m_188503_(101), and punchesUntilKick from 6 plus f_19796_.m_188503_(3).
            this.spinKickCooldownTicks = 220 + this.f_19796_.m_188503_(101);
            this.punchesUntilKick = 6 + this.f_19796_.m_188503_(3);
            if (hurt && target instanceof LivingEntity living) {
                // The launch uses the horizontal direction from the mob to the target, falling
                // back to m_20154_ when the two nearly overlap, and adds 0.85 times that direction
                // plus 0.30 upward to the target's current motion.
                Vec3 launch = living.m_20182_().m_82546_(this.m_20182_()).m_82542_(1.0D, 0.0D, 1.0D);
                if (launch.m_82556_() < 0.01D) {
                    launch = this.m_20154_().m_82542_(1.0D, 0.0D, 1.0D);
                }
                launch = launch.m_82541_();
                living.m_20256_(living.m_20184_().m_82520_(launch.f_82479_ * 0.85D, 0.30D, launch.f_82481_ * 0.85D));
                living.f_19864_ = true;
                this.m_9236_().m_5594_(null, this.m_20183_(), SoundEvents.f_12317_, SoundSource.HOSTILE, 1.35F, 0.72F);
            }
        }
        else {
            // Punch style flips on every punch attempt, but only landed punches count toward the
            // next kick.
            this.nextPunchStyle = this.nextPunchStyle == PUNCH_LEFT ? PUNCH_RIGHT : PUNCH_LEFT;
            if (hurt) {
                this.punchesUntilKick--;
                this.m_9236_().m_5594_(null, this.m_20183_(), SoundEvents.f_12316_, SoundSource.HOSTILE, 1.15F, 0.78F + this.f_19796_.m_188501_() * 0.08F);
            }
        }
        return hurt;
    }

    @Override
    public void m_6667_(final DamageSource source) {
        // An active grab is ended without damage or launch so the held player is released before
        // death handling.
        if (this.grabTicks > 0) {
            this.finishGrabAttack(null);
        }
        // Allies are never reported as defeated, and questDeathReported stops a second report.
        if (!this.isAlly() && !this.m_9236_().f_46443_ && !this.questDeathReported && this.m_9236_() instanceof ServerLevel) {
            this.questDeathReported = true;
            GorefieldWorldManager.questLasagnaDefeated(this);
        }
        super.m_6667_(source);
    }

    @Override
    public boolean m_6785_(final double distanceToClosestPlayer) {
        return false;
    }

    /**
     * Keys here must match m_7378_; UUIDs are written only when set. Attack animation state,
     * lastSafePosition, the stuck, airborne and flee-repath counters and questDeathReported are
     * not written, so they start from defaults after a reload.
     */
    @Override
    public void m_7380_(final CompoundTag tag) {
        super.m_7380_(tag);
        tag.m_128405_("AngryTicks", this.angryTicks);
        tag.m_128379_("Awakened", this.isAwakened());
        tag.m_128405_("RevealTicks", this.revealTicks());
        tag.m_128405_("StartleTicks", this.startleTicks());
        tag.m_128379_("Fleeing", this.f_19804_.m_135370_(FLEEING));
        tag.m_128405_("EncounterLevel", this.encounterLevel());
        tag.m_128379_("Ally", this.isAlly());
        tag.m_128379_("Fallen", this.isFallen());
        tag.m_128405_("FallTicks", this.fallTicks());
        tag.m_128405_("GrabTicks", this.grabTicks);
        tag.m_128405_("GrabCooldown", this.grabCooldownTicks);
        tag.m_128405_("GrabAttacksUsed", this.grabAttacksUsed);
        tag.m_128405_("HostileAge", this.hostileAgeTicks);
        tag.m_128405_("NextPunchStyle", this.nextPunchStyle);
        tag.m_128405_("PunchesUntilKick", this.punchesUntilKick);
        tag.m_128405_("SpinKickCooldown", this.spinKickCooldownTicks);
        tag.m_128347_("GrabStartX", this.grabStartX);
        tag.m_128347_("GrabStartY", this.grabStartY);
        tag.m_128347_("GrabStartZ", this.grabStartZ);
        if (this.grabbedPlayerId != null) {
            tag.m_128362_("GrabbedPlayer", this.grabbedPlayerId);
        }
        tag.m_128347_("RevealAnchorX", this.revealAnchorX);
        tag.m_128347_("RevealAnchorY", this.revealAnchorY);
        tag.m_128347_("RevealAnchorZ", this.revealAnchorZ);
        if (this.revealTargetId != null) {
            tag.m_128362_("RevealTarget", this.revealTargetId);
        }
        if (this.huntedPlayerId != null) {
            tag.m_128362_("HuntedPlayer", this.huntedPlayerId);
        }
        if (this.allyTargetId != null) {
            tag.m_128362_("AllyTarget", this.allyTargetId);
        }
    }

    /**
     * Loaded counters are clamped to 0 or more and the encounter level to 1 or more; a missing
     * PunchesUntilKick becomes 6. UUID fields are only assigned when their key exists, so an
     * absent key leaves the current value.
     */
    @Override
    public void m_7378_(final CompoundTag tag) {
        super.m_7378_(tag);
        this.m_6593_(null);
        this.angryTicks = tag.m_128451_("AngryTicks");
        this.f_19804_.m_135381_(AWAKENED, tag.m_128471_("Awakened"));
        this.f_19804_.m_135381_(REVEAL_TICKS, Math.max(0, tag.m_128451_("RevealTicks")));
        this.f_19804_.m_135381_(STARTLE_TICKS, Math.max(0, tag.m_128451_("StartleTicks")));
        this.f_19804_.m_135381_(FLEEING, tag.m_128471_("Fleeing"));
        this.f_19804_.m_135381_(ENCOUNTER_LEVEL, Math.max(1, tag.m_128451_("EncounterLevel")));
        this.f_19804_.m_135381_(ALLY, tag.m_128471_("Ally"));
        this.f_19804_.m_135381_(FALLEN, tag.m_128471_("Fallen"));
        this.f_19804_.m_135381_(FALL_TICKS, Math.max(0, tag.m_128451_("FallTicks")));
        this.grabTicks = Math.max(0, tag.m_128451_("GrabTicks"));
        this.grabCooldownTicks = Math.max(0, tag.m_128451_("GrabCooldown"));
        this.grabAttacksUsed = Math.max(0, tag.m_128451_("GrabAttacksUsed"));
        this.hostileAgeTicks = Math.max(0, tag.m_128451_("HostileAge"));
        this.nextPunchStyle = tag.m_128451_("NextPunchStyle") == PUNCH_RIGHT ? PUNCH_RIGHT : PUNCH_LEFT;
        this.punchesUntilKick = tag.m_128441_("PunchesUntilKick") ? Math.max(0, tag.m_128451_("PunchesUntilKick")) : 6;
        this.spinKickCooldownTicks = Math.max(0, tag.m_128451_("SpinKickCooldown"));
        this.grabStartX = tag.m_128459_("GrabStartX");
        this.grabStartY = tag.m_128459_("GrabStartY");
        this.grabStartZ = tag.m_128459_("GrabStartZ");
        if (tag.m_128403_("GrabbedPlayer")) {
            this.grabbedPlayerId = tag.m_128342_("GrabbedPlayer");
        }
        this.revealAnchorX = tag.m_128459_("RevealAnchorX");
        this.revealAnchorY = tag.m_128459_("RevealAnchorY");
        this.revealAnchorZ = tag.m_128459_("RevealAnchorZ");
        if (tag.m_128403_("RevealTarget")) {
            this.revealTargetId = tag.m_128342_("RevealTarget");
        }
        if (tag.m_128403_("HuntedPlayer")) {
            this.huntedPlayerId = tag.m_128342_("HuntedPlayer");
        }
        if (tag.m_128403_("AllyTarget")) {
            this.allyTargetId = tag.m_128342_("AllyTarget");
        }
        // Called last so the speed and damage bases match the loaded level, ally and awakened
        // flags.
        this.applyEncounterAttributes();
    }

    /**
     * True only in calm mode while FLEEING is set and neither a reveal nor a startle is counting;
     * the stroll goal uses it to stay idle during a flee.
     */
    private boolean shouldFlee() {
        return !this.isAwakened()
                && this.revealTicks() <= 0
                && this.startleTicks() <= 0
                && this.f_19804_.m_135370_(FLEEING);
    }

    public boolean isAwakened() {
        return this.f_19804_.m_135370_(AWAKENED);
    }

    /**
     * False for allies, awakened mobs and during a reveal; the stroll goal requires it.
     */
    public boolean isFriendlyVisual() {
        return !this.isAlly() && !this.isAwakened() && this.revealTicks() <= 0;
    }

    public int startleTicks() {
        return this.f_19804_.m_135370_(STARTLE_TICKS);
    }

    public int revealTicks() {
        return this.f_19804_.m_135370_(REVEAL_TICKS);
    }

    /**
     * Clears any startle and flee, starts the 100-tick reveal, and records the player and their
     * position as the anchor. The f_19597_ effect lasts 108 ticks, outliving the reveal by 8, and
     * tickReveal removes it when the mob awakens if the player is still alive.
     */
    private void beginReveal(final Player player) {
        this.f_21344_.m_26573_();
        this.m_6710_(null);
        this.f_19804_.m_135381_(FLEEING, false);
        this.f_19804_.m_135381_(REVEAL_TICKS, REVEAL_TOTAL_TICKS);
        this.f_19804_.m_135381_(STARTLE_TICKS, 0);
        this.revealTargetId = player.m_20148_();
        this.revealAnchorX = player.m_20185_();
        this.revealAnchorY = player.m_20186_();
        this.revealAnchorZ = player.m_20189_();
        player.m_7292_(new MobEffectInstance(MobEffects.f_19610_, 28, 0, false, false, true));
        player.m_7292_(new MobEffectInstance(MobEffects.f_19597_, 108, 255, false, false, false));
        this.m_9236_().m_5594_(null, this.m_20183_(), SoundEvents.f_215762_, SoundSource.HOSTILE, 2.0F, 0.60F);
    }

    /**
     * Age starts at 0 on the first call after beginReveal, so the eased turn covers ages 0 to 59
     * and sounds play at remaining 40, 28 and 12.
     */
    private void tickReveal() {
        this.f_21344_.m_26573_();
        this.m_6710_(null);
        this.f_19804_.m_135381_(FLEEING, false);
        final Player player = this.revealTargetId == null ? null : this.m_9236_().m_46003_(this.revealTargetId);
        final int revealAge = REVEAL_TOTAL_TICKS - this.f_19804_.m_135370_(REVEAL_TICKS);
        if (player != null && player.m_6084_()) {
            // Hold the player in place while the reveal plays out.
            if (player instanceof ServerPlayer serverPlayer) {
                serverPlayer.f_8906_.m_9774_(this.revealAnchorX, this.revealAnchorY, this.revealAnchorZ, player.m_146908_(), player.m_146909_());
                serverPlayer.m_20256_(Vec3.f_82478_);
                serverPlayer.f_19864_ = true;
            }
            final double dx = player.m_20185_() - this.m_20185_();
            final double dz = player.m_20189_() - this.m_20189_();
            final float desiredYaw = (float) (Mth.m_14136_(dz, dx) * 57.2957763671875D) - 90.0F;
            // For the first TURN_DURATION_TICKS the yaw is eased toward the player by steps of
            // 3.05, and after that it is set directly.
            final float yaw = revealAge < TURN_DURATION_TICKS ? Mth.m_14148_(this.m_146908_(), desiredYaw, 3.05F) : desiredYaw;
            this.m_146922_(yaw);
            this.f_20883_ = yaw;
            this.m_5616_(yaw);
        }
        int remaining = this.f_19804_.m_135370_(REVEAL_TICKS);
        if (remaining == 40) {
            this.m_9236_().m_5594_(null, this.m_20183_(), SoundEvents.f_12363_, SoundSource.HOSTILE, 1.5F, 0.62F);
        }
        else if (remaining == 28 || remaining == 12) {
            this.m_9236_().m_5594_(null, this.m_20183_(), SoundEvents.f_11912_, SoundSource.HOSTILE, 1.2F, 0.58F);
        }
        // Read before the decrement, so 100 calls take the counter from 100 to 0 and the awakening
        // happens on the hundredth call.
        remaining--;
        this.f_19804_.m_135381_(REVEAL_TICKS, Math.max(0, remaining));
        if (remaining <= 0) {
            this.f_19804_.m_135381_(AWAKENED, true);
            this.hostileAgeTicks = 0;
            // Guarantees at least 360 ticks of grabCooldownTicks after awakening without
            // shortening a longer cooldown already running.
            this.grabCooldownTicks = Math.max(this.grabCooldownTicks, 360);
            // Runs after AWAKENED is set so the awakened speed formula applies.
            this.applyEncounterAttributes();
            this.revealTargetId = null;
            this.m_9236_().m_5594_(null, this.m_20183_(), SoundEvents.f_11913_, SoundSource.HOSTILE, 2.1F, 0.65F);
            // If the player left or died the mob still awakens, and the hunt branch then falls
            // back to huntedPlayerId or the nearest player.
            if (player != null && player.m_6084_()) {
                player.m_21195_(MobEffects.f_19597_);
                this.m_6710_(player);
                this.huntedPlayerId = player.m_20148_();
                this.angryTicks = Integer.MAX_VALUE;
            }
        }
    }

    /**
     * Stops navigation and faces the player for STARTLE_DURATION_TICKS, reusing revealTargetId to
     * remember who caused the startle.
     */
    private void beginStartle(final Player player) {
        this.f_21344_.m_26573_();
        this.f_19804_.m_135381_(FLEEING, false);
        this.f_19804_.m_135381_(STARTLE_TICKS, STARTLE_DURATION_TICKS);
        this.revealTargetId = player.m_20148_();
        this.faceToward(player);
        this.m_9236_().m_5594_(null, this.m_20183_(), SoundEvents.f_11789_, SoundSource.NEUTRAL, 1.25F, 1.35F);
    }

    private void tickStartle(final Player nearest) {
        // The stored id wins; the nearest player is used only when no id was stored, and an id
        // that no longer resolves means no turning this tick.
        final Player player = this.revealTargetId == null ? nearest : this.m_9236_().m_46003_(this.revealTargetId);
        this.f_21344_.m_26573_();
        if (player != null && player.m_6084_()) {
            this.faceToward(player);
        }
        final int remaining = Math.max(0, this.startleTicks() - 1);
        this.f_19804_.m_135381_(STARTLE_TICKS, remaining);
        // Example: beginStartle sets 24, so after 24 calls the flee starts and the mob turns to
        // face directly away from the player.
        if (remaining <= 0) {
            this.f_19804_.m_135381_(FLEEING, true);
            if (player != null && player.m_6084_()) {
                this.faceAwayFrom(player);
            }
            this.m_9236_().m_5594_(null, this.m_20183_(), SoundEvents.f_12171_.m_203334_(), SoundSource.NEUTRAL, 1.2F, 1.50F);
        }
    }

    /**
     * Plays only when f_19797_ is a multiple of 5. Example: f_19797_ of 35 gives note 7, pitch
     * 1.12, plus the odd-note sound at 1.80 and the third sound at 1.12 times 0.75, which is 0.84.
     */
    private void tickCartoonChaseMusic() {
        if (this.f_19797_ % 5 != 0) {
            return;
        }
        final int note = Math.floorMod(this.f_19797_ / 5, CHASE_NOTES.length);
        final float pitch = CHASE_NOTES[note];
        this.m_9236_().m_5594_(null, this.m_20183_(), SoundEvents.f_12171_.m_203334_(), SoundSource.NEUTRAL, 0.92F, pitch);
        if (note % 2 == 1) {
            this.m_9236_().m_5594_(null, this.m_20183_(), SoundEvents.f_12215_.m_203334_(), SoundSource.NEUTRAL, 0.48F, 1.80F);
        }
        if (note == 3 || note == 7) {
            this.m_9236_().m_5594_(null, this.m_20183_(), SoundEvents.f_12218_.m_203334_(), SoundSource.NEUTRAL, 0.58F, pitch * 0.75F);
        }
    }

    /**
     * All three yaw fields get the same value so body and head turn at once.
     */
    private void faceToward(final Player player) {
        final double dx = player.m_20185_() - this.m_20185_();
        final double dz = player.m_20189_() - this.m_20189_();
        final float yaw = (float) (Mth.m_14136_(dz, dx) * 57.2957763671875D) - 90.0F;
        this.m_146922_(yaw);
        this.f_20883_ = yaw;
        this.m_5616_(yaw);
    }

    /**
     * Values under 1 become 1, and attributes are recomputed at once.
     */
    public void setEncounterLevel(final int level) {
        this.f_19804_.m_135381_(ENCOUNTER_LEVEL, Math.max(1, level));
        this.applyEncounterAttributes();
    }

    public int encounterLevel() {
        return this.f_19804_.m_135370_(ENCOUNTER_LEVEL);
    }

    /**
     * Only stores the id; the hunt branch of m_8119_ resolves it on its next tick and falls back
     * to the nearest player if it cannot.
     */
    public void setHuntTarget(final UUID playerId) {
        this.huntedPlayerId = playerId;
    }

    /**
     * ALLY and AWAKENED are set before setEncounterLevel(3) so applyEncounterAttributes picks the
     * ally values of 0.40 speed and 10.0 damage. The f_22276_ base is set to 260 before the final
     * m_21153_ call reads m_21233_.
     */
    public void becomeAlly(final UUID ownerId, final UUID targetId) {
        this.f_19804_.m_135381_(ALLY, true);
        this.f_19804_.m_135381_(FALLEN, false);
        this.f_19804_.m_135381_(FALL_TICKS, 0);
        this.f_19804_.m_135381_(AWAKENED, true);
        this.f_19804_.m_135381_(FLEEING, false);
        this.f_19804_.m_135381_(ATTACKING, false);
        this.f_19804_.m_135381_(ATTACK_STYLE, ATTACK_NONE);
        this.f_19804_.m_135381_(ATTACK_TICKS, 0);
        this.attackAnimationTicks = 0;
        this.punchesUntilKick = 6;
        this.spinKickCooldownTicks = 0;
        this.huntedPlayerId = ownerId;
        this.allyTargetId = targetId;
        this.setEncounterLevel(3);
        this.m_6593_(null);
        if (this.m_21051_(Attributes.f_22276_) != null) {
            this.m_21051_(Attributes.f_22276_).m_22100_(260.0D);
        }
        this.m_21153_(this.m_21233_());
    }

    public void setAllyTarget(final UUID targetId) {
        this.allyTargetId = targetId;
    }

    public boolean isAlly() {
        return this.f_19804_.m_135370_(ALLY);
    }

    public boolean isFallen() {
        return this.f_19804_.m_135370_(FALLEN);
    }

    public int fallTicks() {
        return this.f_19804_.m_135370_(FALL_TICKS);
    }

    /**
     * FALL_TICKS is only set on the first call, so repeated calls do not restart the countdown;
     * health is set to 1 each time. becomeAlly and a loaded tag are the only shown ways FALLEN
     * becomes false.
     */
    public void fallDefeated() {
        if (!this.isFallen()) {
            this.f_19804_.m_135381_(FALL_TICKS, 18);
        }
        this.f_19804_.m_135381_(FALLEN, true);
        this.f_19804_.m_135381_(ATTACKING, false);
        this.f_19804_.m_135381_(ATTACK_STYLE, ATTACK_NONE);
        this.f_19804_.m_135381_(ATTACK_TICKS, 0);
        this.attackAnimationTicks = 0;
        this.f_21344_.m_26573_();
        this.m_6710_(null);
        this.m_21153_(1.0F);
        this.m_9236_().m_5594_(null, this.m_20183_(), SoundEvents.f_12058_, SoundSource.HOSTILE, 1.5F, 0.55F);
    }

    /**
     * Does nothing without a ServerLevel or an allyTargetId; a target that is not a living
     * GorefieldEntity final boss clears the current target.
     */
    private void tickAllyCombat() {
        if (!(this.m_9236_() instanceof ServerLevel serverLevel) || this.allyTargetId == null) {
            return;
        }
        final Entity target = serverLevel.m_8791_(this.allyTargetId);
        if (!(target instanceof GorefieldEntity finalBoss) || !finalBoss.m_6084_() || !finalBoss.isFinalBoss()) {
            this.m_6710_(null);
            return;
        }
        if (this.m_5448_() != finalBoss) {
            this.m_6710_(finalBoss);
        }
        // Repaths when navigation reports m_26571_ or every 8 ticks, but only while m_20280_ to
        // the boss is above 5.0, so it stops pathing once close.
        if ((this.f_21344_.m_26571_() || this.f_19797_ % 8 == 0) && this.m_20280_(finalBoss) > 5.0D) {
            this.f_21344_.m_5624_(finalBoss, 1.18D);
        }
    }

    /**
     * Reroutes only when navigation reports m_26571_, the 12-tick repath timer has run out, or
     * navigationStuckTicks is 8 or more.
     */
    private void tickPersistentFlee(final Player player) {
        if (!(this.m_9236_() instanceof ServerLevel serverLevel)) {
            return;
        }
        final boolean needsRoute = this.f_21344_.m_26571_() || this.fleeRepathTicks <= 0 || this.navigationStuckTicks >= 8;
        if (needsRoute) {
            // Horizontal direction away from the player, with the mob's own yaw as a fallback when
            // the two positions nearly coincide.
            Vec3 away = this.m_20182_().m_82546_(player.m_20182_()).m_82542_(1.0D, 0.0D, 1.0D);
            if (away.m_82556_() < 0.01D) {
                away = Vec3.m_82498_(0.0F, this.m_146908_()).m_82542_(1.0D, 0.0D, 1.0D);
            }
            away = away.m_82541_();
            boolean routed = false;
            // Try random surface spots in a cone pointing away from the player.
            for (int attempt = 0; attempt < 14 && !routed; attempt++) {
                // With a random value r the offset angle is (r - 0.5) times 1.15 radians around
                // the away direction, and the distance is 12 plus 12r blocks.
                final double angle = (this.f_19796_.m_188500_() - 0.5D) * 1.15D;
                final double cos = Math.cos(angle);
                final double sin = Math.sin(angle);
                final double dx = away.f_82479_ * cos - away.f_82481_ * sin;
                final double dz = away.f_82479_ * sin + away.f_82481_ * cos;
                final double distance = 12.0D + this.f_19796_.m_188500_() * 12.0D;
                final int x = Mth.m_14107_(this.m_20185_() + dx * distance);
                final int z = Mth.m_14107_(this.m_20189_() + dz * distance);
                final int y = serverLevel.m_6924_(Heightmap.Types.MOTION_BLOCKING_NO_LEAVES, x, z);
                final BlockPos destination = new BlockPos(x, y, z);
                final double currentPlayerDistance = this.m_20280_(player);
                // A spot is taken only when its height is within 6 blocks of the mob, it passes
                // isClearStandingPosition, and its m_203193_ to the player exceeds the current
                // m_20280_ by more than 24.
                if (Math.abs(y - this.m_20186_()) <= 6.0D
                        && this.isClearStandingPosition(serverLevel, destination)
                        && destination.m_203193_(player.m_20182_()) > currentPlayerDistance + 24.0D) {
                    routed = this.f_21344_.m_26519_(x + 0.5D, y, z + 0.5D, 1.06D);
                }
            }
            // With no routable spot after 14 tries the mob steers 7 blocks straight along the away
            // direction instead.
            if (!routed) {
                this.m_21566_().m_6849_(
                        this.m_20185_() + away.f_82479_ * 7.0D,
                        this.m_20186_(),
                        this.m_20189_() + away.f_82481_ * 7.0D,
                        1.0D
                );
            }
            this.fleeRepathTicks = 12;
        }

        // Jump control is used while grounded and either f_19862_ is set or the mob has been stuck
        // for 8 ticks.
        if (this.m_20096_() && (this.f_19862_ || this.navigationStuckTicks >= 8)) {
            this.m_21569_().m_24901_();
        }
    }

    /**
     * Repaths every 5 ticks or when navigation reports m_26571_, and only while m_20280_ exceeds
     * 4.0.
     */
    private void tickRelentlessHunt(final Player hunted) {
        final double distance = this.m_20280_(hunted);
        if (distance > 4.0D && (this.f_21344_.m_26571_() || this.f_19797_ % 5 == 0)) {
            this.f_21344_.m_5624_(hunted, 1.12D);
        }
        // Jump control also fires when the hunted player stands more than 0.7 above the mob.
        if (this.m_20096_() && (this.f_19862_ || this.navigationStuckTicks >= 7 || hunted.m_20186_() > this.m_20186_() + 0.7D)) {
            this.m_21569_().m_24901_();
        }
        // updateSurfaceSafety uses the same 18-tick and every-6-ticks trigger when clear, so on
        // such ticks breakBlockingStructure can run twice, clearing up to 16 blocks.
        if (this.navigationStuckTicks >= 18 && this.f_19797_ % 6 == 0) {
            this.breakBlockingStructure();
            this.f_21344_.m_5624_(hunted, 1.14D);
        }
    }

    /**
     * Examples: awakened speed at level 1 is 0.30, at level 3 is 0.40, and at level 4 is capped at
     * 0.43; calm speed at level 3 is 0.35. Damage at level 1 is 1.75, at level 3 is 4.45, and at
     * level 5 is capped at 7.0 from 7.15. Missing attributes are skipped.
     */
    private void applyEncounterAttributes() {
        final int encounter = this.encounterLevel();
        final double movement = this.isAlly() ? 0.40D
                : this.isAwakened() ? Math.min(0.43D, 0.30D + (encounter - 1) * 0.05D)
                        : Math.min(0.36D, 0.30D + (encounter - 1) * 0.025D);
        final double damage = this.isAlly() ? 10.0D : Math.min(7.0D, 1.75D + (encounter - 1) * 1.35D);
        if (this.m_21051_(Attributes.f_22279_) != null) {
            this.m_21051_(Attributes.f_22279_).m_22100_(movement);
        }
        if (this.m_21051_(Attributes.f_22281_) != null) {
            this.m_21051_(Attributes.f_22281_).m_22100_(damage);
        }
    }

    /**
     * Runs for 44 ticks; attackAnimationTicks also gets 44 so m_8119_ clears the attack flags on
     * the same schedule. The 50-tick f_19597_ effect is removed again in finishGrabAttack.
     */
    private void startGrabAttack(final ServerPlayer player) {
        this.grabAttacksUsed++;
        this.f_21344_.m_26573_();
        this.m_6710_(null);
        this.grabbedPlayerId = player.m_20148_();
        this.grabTicks = 44;
        this.grabStartX = player.m_20185_();
        this.grabStartY = player.m_20186_();
        this.grabStartZ = player.m_20189_();
        this.f_19804_.m_135381_(ATTACKING, true);
        this.attackAnimationTicks = 44;
        player.m_7292_(new MobEffectInstance(MobEffects.f_19597_, 50, 255, false, false, false));
        this.m_9236_().m_5594_(null, this.m_20183_(), SoundEvents.f_12363_, SoundSource.HOSTILE, 1.7F, 0.72F);
    }

    private void tickGrabAttack() {
        this.f_21344_.m_26573_();
        // The player is looked up in the server's player list, so a player who left ends the grab
        // on the next tick without damage.
        final ServerPlayer player = this.grabbedPlayerId == null || this.m_20194_() == null ? null
                : this.m_20194_().m_6846_().m_11259_(this.grabbedPlayerId);
        if (player == null || !player.m_6084_() || player.m_9236_() != this.m_9236_()) {
            this.finishGrabAttack(null);
            return;
        }
        // Elapsed is 0 on the first call. The face point sits 0.78 blocks along the mob's yaw and
        // 2.0 plus 0.45 per level up, capped at 4.2: level 3 gives 3.35, level 5 would give 4.25
        // and is capped.
        final int elapsed = 44 - this.grabTicks;
        final double radians = Math.toRadians(this.m_146908_());
        final double faceX = this.m_20185_() - Math.sin(radians) * 0.78D;
        final double faceY = this.m_20186_() + Math.min(4.2D, 2.0D + this.encounterLevel() * 0.45D);
        final double faceZ = this.m_20189_() + Math.cos(radians) * 0.78D;
        // Pull the player up to the face over the first second of the grab.
        final double progress = Mth.m_14008_(elapsed / 20.0D, 0.0D, 1.0D);
        // The player's yaw is set to the mob's yaw plus 180 and pitch to 0, so they face back
        // toward the mob.
        player.f_8906_.m_9774_(
                Mth.m_14139_(progress, this.grabStartX, faceX),
                Mth.m_14139_(progress, this.grabStartY, faceY),
                Mth.m_14139_(progress, this.grabStartZ, faceZ),
                this.m_146908_() + 180.0F,
                0.0F
        );
        player.m_20256_(Vec3.f_82478_);
        player.f_19864_ = true;
        if (elapsed == 24 || elapsed == 32) {
            this.m_9236_().m_5594_(null, this.m_20183_(), SoundEvents.f_11912_, SoundSource.HOSTILE, 1.4F, 0.56F);
        }
        // After 44 calls grabTicks reaches 0 and the grab finishes with the player still held.
        this.grabTicks--;
        if (this.grabTicks <= 0) {
            this.finishGrabAttack(player);
        }
    }

    /**
     * Grab state and the cooldown of 1400 plus f_19796_.m_188503_(601) are reset even when no
     * player is passed, as when m_6667_ or a lost player ends the grab.
     */
    private void finishGrabAttack(final ServerPlayer player) {
        this.grabTicks = 0;
        this.grabbedPlayerId = null;
        this.f_19804_.m_135381_(ATTACKING, false);
        this.grabCooldownTicks = 1400 + this.f_19796_.m_188503_(601);
        if (player == null || !player.m_6084_()) {
            return;
        }
        player.m_21195_(MobEffects.f_19597_);
        player.f_19802_ = 0;
        // Damage is 2 plus 1.25 per level, capped at 8: level 1 deals 3.25 and level 5 is capped
        // from 8.25.
        player.m_6469_(this.m_269291_().m_269333_(this), (float) Math.min(8.0D, 2.0D + this.encounterLevel() * 1.25D));
        Vec3 launch = player.m_20182_().m_82546_(this.m_20182_()).m_82542_(1.0D, 0.0D, 1.0D);
        if (launch.m_82556_() < 0.01D) {
            launch = this.m_20154_().m_82542_(1.0D, 0.0D, 1.0D);
        }
        launch = launch.m_82541_();
        // Motion is replaced rather than added: at level 3 the horizontal factor is 1.20 plus
        // 0.84, or 2.04, and the upward speed is 0.65 plus 0.36, or 1.01.
        player.m_20334_(launch.f_82479_ * (1.20D + this.encounterLevel() * 0.28D), 0.65D + this.encounterLevel() * 0.12D, launch.f_82481_ * (1.20D + this.encounterLevel() * 0.28D));
        player.f_19864_ = true;
        this.m_6710_(player);
        this.angryTicks = 2400;
    }

    /**
     * Clear means the m_5830_ check fails and m_45786_ passes; only a clear, grounded tick
     * refreshes lastSafePosition.
     */
    private void updateSurfaceSafety() {
        final boolean clear = !this.m_5830_() && this.m_9236_().m_45786_(this);
        if (clear && this.m_20096_()) {
            this.lastSafePosition = this.m_20183_().m_7949_();
            this.airborneSurfaceTicks = 0;
        }
        else if (!this.m_20072_() && !this.m_20159_()) {
            this.airborneSurfaceTicks++;
        }
        else {
            this.airborneSurfaceTicks = 0;
        }

        final double movedX = this.m_20185_() - this.lastSafetyX;
        final double movedZ = this.m_20189_() - this.lastSafetyZ;
        this.lastSafetyX = this.m_20185_();
        this.lastSafetyZ = this.m_20189_();
        final boolean expectedToMove = (this.f_19804_.m_135370_(FLEEING) || this.isAwakened()) && !this.f_21344_.m_26571_();
        // The 0.0004 threshold is squared distance, so moving less than 0.02 blocks horizontally
        // in a tick counts as stuck when movement is expected.
        if (expectedToMove && movedX * movedX + movedZ * movedZ < 0.0004D) {
            this.navigationStuckTicks++;
        }
        else {
            this.navigationStuckTicks = Math.max(0, this.navigationStuckTicks - 3);
        }
        if (clear && this.isAwakened() && this.navigationStuckTicks >= 18 && this.f_19797_ % 6 == 0) {
            this.breakBlockingStructure();
        }

        // Floating needs 24 or more airborne ticks plus either a vertical speed under 0.12 or
        // finished navigation; a non-clear position triggers a rescue at once.
        final boolean floating = this.airborneSurfaceTicks >= 24
                && (Math.abs(this.m_20184_().f_82480_) < 0.12D || this.f_21344_.m_26571_());
        if (!clear || floating) {
            this.rescueToSurface();
        }
        else if (this.navigationStuckTicks >= 80) {
            this.f_21344_.m_26573_();
            this.m_21569_().m_24901_();
            this.fleeRepathTicks = 0;
            this.navigationStuckTicks = this.isAwakened() ? 24 : 12;
        }
    }

    /**
     * Digs along the dominant horizontal axis toward the target, or along m_20154_ without one.
     * Example: a direction of 3 on x and -1 on z gives forward +x and sides on z; equal magnitudes
     * choose z.
     */
    private void breakBlockingStructure() {
        if (!(this.m_9236_() instanceof ServerLevel serverLevel)) {
            return;
        }
        final LivingEntity target = this.m_5448_();
        final Vec3 direction = target == null ? this.m_20154_() : target.m_20182_().m_82546_(this.m_20182_());
        if (Math.abs(direction.f_82479_) + Math.abs(direction.f_82481_) < 0.01D) {
            return;
        }
        final int forwardX = Math.abs(direction.f_82479_) > Math.abs(direction.f_82481_) ? direction.f_82479_ >= 0.0D ? 1 : -1 : 0;
        final int forwardZ = forwardX == 0 ? direction.f_82481_ >= 0.0D ? 1 : -1 : 0;
        final int sideX = forwardZ == 0 ? 0 : 1;
        final int sideZ = forwardX == 0 ? 0 : 1;
        int broken = 0;
        // Clear a 3-wide, 5-high, 2-deep slab in front, at most 8 blocks per call.
        for (int depth = 1; depth <= 2; depth++) {
            for (int side = -1; side <= 1; side++) {
                for (int y = 0; y < 5; y++) {
                    // Blocks are tried nearest layer first, then across the three columns, then
                    // from the mob's feet upward, and only blocks m_46953_ reports as destroyed
                    // count toward the limit.
                    final BlockPos pos = this.m_20183_().m_7918_(forwardX * depth + sideX * side, y, forwardZ * depth + sideZ * side);
                    final BlockState state = serverLevel.m_8055_(pos);
                    if (this.canBreak(serverLevel, pos, state) && serverLevel.m_46953_(pos, true, this) && ++broken >= 8) {
                        return;
                    }
                }
            }
        }
    }

    /**
     * Rejects f_50752_, anything passing m_60795_, any position with an m_7702_ entry and negative
     * hardness. Every caller in this file requires isAwakened, so the later branches apply only
     * when hardness exceeds the awakened limit.
     */
    private boolean canBreak(final ServerLevel level, final BlockPos pos, final BlockState state) {
        if (state.m_60795_() || state.m_60713_(Blocks.f_50752_) || level.m_7702_(pos) != null) {
            return false;
        }
        final float hardness = state.m_60800_(level, pos);
        if (hardness < 0.0F) {
            return false;
        }
        final int encounter = this.encounterLevel();
        // Awakened limits are 1.0 at level 1, 3.0 at level 2 and 50.0 from level 3; example: at
        // level 2 a hardness of 2.0 passes, while 5.0 falls through to the tag checks.
        if (this.isAwakened() && hardness <= (encounter >= 3 ? 50.0F : encounter == 2 ? 3.0F : 1.0F)) {
            return true;
        }
        if (encounter >= 4) {
            return hardness <= 50.0F;
        }
        // Level 3 accepts one tag, BlockTags.f_144282_, that the lower-level list does not.
        if (encounter >= 3) {
            return state.m_204336_(BlockTags.f_144280_)
                    || state.m_204336_(BlockTags.f_144282_)
                    || state.m_204336_(BlockTags.f_13089_)
                    || state.m_60713_(Blocks.f_50058_)
                    || state.m_60713_(Blocks.f_50185_);
        }
        return state.m_204336_(BlockTags.f_144280_)
                || state.m_204336_(BlockTags.f_13089_)
                || state.m_60713_(Blocks.f_50185_)
                || state.m_60713_(Blocks.f_50058_);
    }

    /**
     * The saved position is reused only if it still passes isClearStandingPosition; if neither it
     * nor a 12-block search finds a spot, nothing moves and the rescue is tried again on the next
     * tick.
     */
    private void rescueToSurface() {
        if (!(this.m_9236_() instanceof ServerLevel serverLevel)) {
            return;
        }
        BlockPos rescue = this.lastSafePosition;
        if (rescue == null || !this.isClearStandingPosition(serverLevel, rescue)) {
            rescue = this.findLocalSurface(serverLevel, this.m_20183_(), 12);
        }
        if (rescue != null) {
            // The mob is centered on the block, pitch is reset to 0 and velocity cleared, so the
            // rescue does not immediately fling it off again.
            this.m_7678_(rescue.m_123341_() + 0.5D, rescue.m_123342_(), rescue.m_123343_() + 0.5D, this.m_146908_(), 0.0F);
            this.m_20256_(Vec3.f_82478_);
            this.f_21344_.m_26573_();
            this.navigationStuckTicks = 0;
            this.airborneSurfaceTicks = 0;
            this.lastSafePosition = rescue.m_7949_();
        }
    }

    /**
     * Only cells on the edge of each square are checked, so distance 0 tests the center column
     * alone and a radius of 12 covers at most 625 columns; the first hit within 5 blocks of the
     * center height is returned.
     */
    private BlockPos findLocalSurface(final ServerLevel level, final BlockPos center, final int radius) {
        // Scan square rings of growing radius around the center.
        for (int distance = 0; distance <= radius; distance++) {
            for (int dx = -distance; dx <= distance; dx++) {
                for (int dz = -distance; dz <= distance; dz++) {
                    if (Math.abs(dx) != distance && Math.abs(dz) != distance) {
                        continue;
                    }
                    final int x = center.m_123341_() + dx;
                    final int z = center.m_123343_() + dz;
                    final int y = level.m_6924_(Heightmap.Types.MOTION_BLOCKING_NO_LEAVES, x, z);
                    final BlockPos candidate = new BlockPos(x, y, z);
                    if (Math.abs(y - center.m_123342_()) <= 5 && this.isClearStandingPosition(level, candidate)) {
                        return candidate;
                    }
                }
            }
        }
        return null;
    }

    /**
     * The position and its floor must pass the m_6425_ fluid test, the floor's shape must fail the
     * m_83281_ test, and the four cells from position upward must pass both tests, so the mob
     * needs a four-block-tall opening.
     */
    private boolean isClearStandingPosition(final ServerLevel level, final BlockPos position) {
        final BlockPos floor = position.m_7495_();
        if (!level.m_6425_(position).m_76178_() || !level.m_6425_(floor).m_76178_()) {
            return false;
        }
        if (level.m_8055_(floor).m_60812_(level, floor).m_83281_()) {
            return false;
        }
        for (int y = 0; y < 4; y++) {
            final BlockPos clear = position.m_6630_(y);
            if (!level.m_8055_(clear).m_60812_(level, clear).m_83281_() || !level.m_6425_(clear).m_76178_()) {
                return false;
            }
        }
        return true;
    }

    /**
     * Swaps the deltas of faceToward so all three yaw fields point directly away from the player.
     */
    private void faceAwayFrom(final Player player) {
        final double dx = this.m_20185_() - player.m_20185_();
        final double dz = this.m_20189_() - player.m_20189_();
        final float awayYaw = (float) (Mth.m_14136_(dz, dx) * 57.2957763671875D) - 90.0F;
        this.m_146922_(awayYaw);
        this.f_20883_ = awayYaw;
        this.m_5616_(awayYaw);
    }

    public int attackStyle() {
        return this.f_19804_.m_135370_(ATTACK_STYLE);
    }

    public int attackTicks() {
        return this.f_19804_.m_135370_(ATTACK_TICKS);
    }

    /**
     * Checks run in priority order: a spin kick plays SWIPE, any other attack including a grab
     * plays IDLE, fleeing plays SPRINT, movement plays WALK, and otherwise IDLE.
     */
    private PlayState animationPredicate(final AnimationState<LasagnaEntity> state) {
        final AnimationController<LasagnaEntity> controller = state.getController();
        if (this.f_19804_.m_135370_(ATTACKING) && this.attackStyle() == SPIN_KICK) {
            controller.setAnimation(SWIPE);
        }
        else if (this.f_19804_.m_135370_(ATTACKING)) {
            controller.setAnimation(IDLE);
        }
        else if (this.f_19804_.m_135370_(FLEEING)) {
            controller.setAnimation(SPRINT);
        }
        else if (state.isMoving()) {
            controller.setAnimation(WALK);
        }
        else {
            controller.setAnimation(IDLE);
        }
        return PlayState.CONTINUE;
    }

    @Override
    public void registerControllers(final AnimatableManager.ControllerRegistrar controllers) {
        // A single controller named main with a 3-tick transition between the animations
        // animationPredicate selects.
        controllers.add(new AnimationController<>(this, "main", 3, this::animationPredicate));
    }

    @Override
    public AnimatableInstanceCache getAnimatableInstanceCache() {
        return this.cache;
    }
}
