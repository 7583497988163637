/*
 * A player-owned mob follows its owner by UUID, teleports beside the owner when too far away or
 * not closing in, and switches between five behavior codes. On the server, each m_8119_ call
 * drains the flicker counter. It then runs the eating countdown, the betraying countdown or the
 * follow logic, in that priority. Interaction sends item offers to GorefieldWorldManager, and
 * otherwise toggles sitting. Behavior, the sprint flag and the flicker counter live in synced
 * data, so animationPredicate and isCursedVisual can read them. The countdowns and the owner are
 * saved to the entity tag.
 */
package com.welmeren.gorefield.entity;

import com.welmeren.gorefield.registry.ModItems;
import com.welmeren.gorefield.registry.ModSounds;
import com.welmeren.gorefield.world.GorefieldWorldManager;

import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.particles.ItemParticleOption;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.tags.ItemTags;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.PathfinderMob;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.goal.FloatGoal;
import net.minecraft.world.entity.ai.goal.LookAtPlayerGoal;
import net.minecraft.world.entity.ai.goal.RandomLookAroundGoal;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.ItemLike;
import net.minecraft.world.level.Level;

import software.bernie.geckolib.animatable.GeoEntity;
import software.bernie.geckolib.core.animatable.instance.AnimatableInstanceCache;
import software.bernie.geckolib.core.animation.AnimatableManager;
import software.bernie.geckolib.core.animation.AnimationController;
import software.bernie.geckolib.core.animation.AnimationState;
import software.bernie.geckolib.core.animation.RawAnimation;
import software.bernie.geckolib.core.object.PlayState;
import software.bernie.geckolib.util.GeckoLibUtil;

public final class GarfieldEntity extends PathfinderMob implements GeoEntity {
	/**
	 * Values stored in the synced BEHAVIOR entry; any other value plays the default idle or walk
	 * clips in animationPredicate.
	 */
	public static final int NORMAL = 0;
	public static final int SITTING = 1;
	public static final int REQUESTING = 2;
	public static final int EATING = 3;
	public static final int BETRAYING = 4;
	/**
	 * With sounds every 8 ticks and particles every 4, one meal gives 15 sounds and 30 particle
	 * bursts.
	 */
	public static final int EATING_DURATION_TICKS = 120;

	/**
	 * These entries are registered with defaults in m_8097_, written only by the server-side code
	 * below, and read by animationPredicate.
	 */
	private static final EntityDataAccessor<Integer> BEHAVIOR = SynchedEntityData.m_135353_(GarfieldEntity.class, EntityDataSerializers.f_135028_);
	private static final EntityDataAccessor<Boolean> SPRINTING_FOLLOW = SynchedEntityData.m_135353_(GarfieldEntity.class, EntityDataSerializers.f_135035_);
	/**
	 * Decremented by one per server m_8119_ call; isCursedVisual derives the Gorefield look from
	 * its remaining value.
	 */
	private static final EntityDataAccessor<Integer> HUNGER_FLICKER_TICKS = SynchedEntityData.m_135353_(GarfieldEntity.class, EntityDataSerializers.f_135028_);

	private static final RawAnimation IDLE = RawAnimation.begin().thenLoop("animation.garfield.idle");
	private static final RawAnimation WALK = RawAnimation.begin().thenLoop("animation.garfield.running");
	private static final RawAnimation SPRINT = RawAnimation.begin().thenLoop("animation.garfield.sprinting");
	private static final RawAnimation TANTRUM = RawAnimation.begin().thenLoop("animation.garfield.rabieta");
	private static final RawAnimation SIT = RawAnimation.begin().thenLoop("animation.garfield.crouching_idle");
	private static final RawAnimation EAT = RawAnimation.begin().thenPlay("animation.garfield.comida_black");
	private static final RawAnimation GOREFIELD_IDLE = RawAnimation.begin().thenLoop("animation.gorefield.idle2");

	private final AnimatableInstanceCache cache = GeckoLibUtil.createInstanceCache(this);
	private UUID ownerId;
	private int eatingTicks;
	private int betrayingTicks;
	private int stuckTicks;
	/**
	 * Starts at MAX_VALUE so the first comparison in followOwner never counts as a stuck tick.
	 */
	private double lastOwnerDistance = Double.MAX_VALUE;

	public GarfieldEntity(EntityType<? extends PathfinderMob> type, Level level) {
		super(type, level);
		this.m_21530_();
	}

	public static AttributeSupplier.Builder createAttributes() {
		return PathfinderMob.m_21552_()
				.m_22268_(Attributes.f_22276_, 20.0)
				.m_22268_(Attributes.f_22279_, 0.28)
				.m_22268_(Attributes.f_22277_, 40.0)
				.m_22268_(Attributes.f_22278_, 1.0);
	}

	@Override
	protected void m_8097_() {
		super.m_8097_();
		this.f_19804_.m_135372_(BEHAVIOR, NORMAL);
		this.f_19804_.m_135372_(SPRINTING_FOLLOW, false);
		this.f_19804_.m_135372_(HUNGER_FLICKER_TICKS, 0);
	}

	@Override
	protected void m_8099_() {
		// Movement toward the owner is not a goal; followOwner drives navigation directly, and
		// these goals only handle floating and looking around.
		this.f_21345_.m_25352_(0, new FloatGoal(this));
		this.f_21345_.m_25352_(7, new LookAtPlayerGoal(this, Player.class, 8.0F));
		this.f_21345_.m_25352_(8, new RandomLookAroundGoal(this));
	}

	@Override
	public void m_8119_() {
		super.m_8119_();
		// All state changes below run only where this flag is false; the synced entries carry the
		// results to the other side.
		if (this.m_9236_().f_46443_) {
			return;
		}
		int hungerFlicker = this.f_19804_.m_135370_(HUNGER_FLICKER_TICKS);
		if (hungerFlicker > 0) {
			this.f_19804_.m_135381_(HUNGER_FLICKER_TICKS, hungerFlicker - 1);
		}
		// Eating and betraying both stop navigation every call and skip followOwner, so following
		// pauses for their whole duration.
		if (this.behavior() == EATING) {
			this.f_21344_.m_26573_();
			this.tickEating();
			return;
		}
		if (this.behavior() == BETRAYING) {
			this.f_21344_.m_26573_();
			this.f_19804_.m_135381_(SPRINTING_FOLLOW, false);
			// With the default 80 ticks, the sound plays at 80, 60, 40 and 20. At zero the
			// countdown stops but the behavior stays BETRAYING; in this class only setRequesting
			// or a loaded tag changes it.
			if (this.betrayingTicks > 0) {
				if (this.betrayingTicks % 20 == 0) {
					this.m_9236_().m_5594_(null, this.m_20183_(), SoundEvents.f_215762_, SoundSource.HOSTILE, 2.2F, 0.72F);
				}
				this.betrayingTicks--;
			}
			return;
		}
		this.followOwner();
	}

	private void followOwner() {
		// No owner id, no server or an offline player all give null, which stops movement below.
		ServerPlayer owner = this.ownerId == null || this.m_20194_() == null ? null : this.m_20194_().m_6846_().m_11259_(this.ownerId);
		if (owner == null || !owner.m_6084_() || owner.m_9236_() != this.m_9236_()) {
			this.f_21344_.m_26573_();
			this.f_19804_.m_135381_(SPRINTING_FOLLOW, false);
			return;
		}
		double distance = this.m_20270_(owner);
		// Count ticks in which the distance to the owner is not shrinking.
		if (distance > 4.0) {
			// Closing by more than 0.08 per call counts as progress and removes 3 stuck ticks.
			// Within 4 blocks the counter resets, so 80 non-improving calls beyond 4 blocks
			// trigger a teleport.
			if (distance >= this.lastOwnerDistance - 0.08) {
				this.stuckTicks++;
			} else {
				this.stuckTicks = Math.max(0, this.stuckTicks - 3);
			}
		} else {
			this.stuckTicks = 0;
		}
		this.lastOwnerDistance = distance;

		if (distance > 20.0 || this.stuckTicks >= 80) {
			this.teleportNextToOwner(owner);
			return;
		}
		// Moving more than 3 blocks away cancels sitting. Requesting always sprints at 1.5;
		// otherwise the mob sprints only if the owner passes m_20142_ or is more than 10 blocks
		// away.
		if (distance > 3.0) {
			if (this.behavior() == SITTING) {
				this.setBehavior(NORMAL);
			}
			boolean sprinting = owner.m_20142_() || distance > 10.0 || this.behavior() == REQUESTING;
			this.f_19804_.m_135381_(SPRINTING_FOLLOW, sprinting);
			this.f_21344_.m_5624_(owner, sprinting ? 1.5 : 1.08);
		} else {
			this.f_21344_.m_26573_();
			this.f_19804_.m_135381_(SPRINTING_FOLLOW, false);
		}
	}

	private void teleportNextToOwner(ServerPlayer owner) {
		BlockPos base = owner.m_20183_();
		// There are 12 ring offsets at distance 2 first, then adjacent ones. With dy going from 1
		// down to -2, that gives up to 48 candidates, and the first one that passes is taken.
		int[][] offsets = new int[][] {{2, 0}, {-2, 0}, {0, 2}, {0, -2}, {2, 2}, {2, -2}, {-2, 2}, {-2, -2}, {1, 0}, {-1, 0}, {0, 1}, {0, -1}};
		// Look for a free two-block space with solid ground near the owner; fall back to the owner's position.
		for (int dy = 1; dy >= -2; dy--) {
			for (int[] offset : offsets) {
				BlockPos feet = base.m_7918_(offset[0], dy, offset[1]);
				BlockPos floor = feet.m_7495_();
				if (this.m_9236_().m_8055_(feet).m_60812_(this.m_9236_(), feet).m_83281_()
						&& this.m_9236_().m_8055_(feet.m_7494_()).m_60812_(this.m_9236_(), feet.m_7494_()).m_83281_() && this.m_9236_().m_6425_(feet).m_76178_()
						&& !this.m_9236_().m_8055_(floor).m_60812_(this.m_9236_(), floor).m_83281_()
						&& this.m_9236_().m_8055_(floor).m_60783_(this.m_9236_(), floor, Direction.UP)) {
					// The 0.5 offsets centre the entity on the chosen block.
					this.m_6021_(feet.m_123341_() + 0.5, feet.m_123342_(), feet.m_123343_() + 0.5);
					this.f_21344_.m_26573_();
					this.stuckTicks = 0;
					// Resetting both counters stops the next followOwner call from teleporting
					// again at once; a close landing resets stuckTicks anyway.
					this.lastOwnerDistance = 0.0;
					return;
				}
			}
		}
		this.m_6021_(owner.m_20185_(), owner.m_20186_(), owner.m_20189_());
		this.f_21344_.m_26573_();
		this.stuckTicks = 0;
		this.lastOwnerDistance = 0.0;
	}

	@Override
	protected InteractionResult m_6071_(Player player, InteractionHand hand) {
		if (this.m_9236_().f_46443_) {
			// Returns SUCCESS on the flagged side without any checks; the real decision is made
			// where the flag is false.
			return InteractionResult.SUCCESS;
		}
		// Only the stored owner can interact; an unowned entity always passes.
		if (!(player instanceof ServerPlayer serverPlayer) || this.ownerId == null || !this.ownerId.equals(player.m_20148_())) {
			return InteractionResult.PASS;
		}
		// Items in either tag are checked first, so they never toggle sitting. CONSUME is returned
		// only when GorefieldWorldManager accepts the offer.
		if (player.m_21120_(hand).m_204117_(ItemTags.f_271207_) || player.m_21120_(hand).m_204117_(ItemTags.f_271360_)) {
			if (this.behavior() == EATING || this.behavior() == BETRAYING) {
				return InteractionResult.PASS;
			}
			return GorefieldWorldManager.offerAxe(serverPlayer, this, hand) ? InteractionResult.CONSUME : InteractionResult.PASS;
		}
		if (this.behavior() == REQUESTING && player.m_21120_(hand).m_150930_(ModItems.LASANA.get())) {
			return GorefieldWorldManager.feedGarfield(serverPlayer, this, hand) ? InteractionResult.CONSUME : InteractionResult.PASS;
		}
		// Holding lasagna outside REQUESTING, or being in any busy state, leaves the behavior
		// unchanged.
		if (player.m_21120_(hand).m_150930_(ModItems.LASANA.get()) || this.behavior() == REQUESTING || this.behavior() == EATING || this.behavior() == BETRAYING) {
			return InteractionResult.PASS;
		}
		// Only NORMAL and SITTING reach here, so each interaction flips between them.
		this.setBehavior(this.behavior() == SITTING ? NORMAL : SITTING);
		this.f_21344_.m_26573_();
		return InteractionResult.CONSUME;
	}

	public void setOwnerId(UUID ownerId) {
		this.ownerId = ownerId;
	}

	public UUID getOwnerId() {
		return this.ownerId;
	}

	public int behavior() {
		return this.f_19804_.m_135370_(BEHAVIOR);
	}

	public void setRequesting(boolean requesting) {
		// Passing false sets NORMAL from any state, including eating or betraying.
		this.setBehavior(requesting ? REQUESTING : NORMAL);
	}

	public void startBetraying() {
		this.startBetraying(80, false);
	}

	public void startBetraying(int durationTicks, boolean showTransformation) {
		this.f_21344_.m_26573_();
		// A zero or negative duration still yields one tick of betrayal. With showTransformation,
		// the flicker runs for the same length, so the cursed look plays during the betrayal.
		this.betrayingTicks = Math.max(1, durationTicks);
		if (showTransformation) {
			this.f_19804_.m_135381_(HUNGER_FLICKER_TICKS, this.betrayingTicks);
		}
		this.setBehavior(BETRAYING);
	}

	public void startHungerFlicker(int cycles) {
		if (cycles > 0) {
			// Each cycle is 20 ticks: 10 cursed, then 10 normal.
			this.f_19804_.m_135381_(HUNGER_FLICKER_TICKS, cycles * 20);
		}
	}

	// Alternates every 10 ticks while the flicker is running.
	public boolean isCursedVisual() {
		int ticks = this.f_19804_.m_135370_(HUNGER_FLICKER_TICKS);
		// For a counter of 40, values 31–40 and 11–20 are cursed, while 21–30 and 1–10 are not.
		// The flicker therefore starts cursed and ends normal.
		return ticks > 0 && ((ticks - 1) / 10) % 2 == 1;
	}

	public void startEating() {
		this.eatingTicks = EATING_DURATION_TICKS;
		this.setBehavior(EATING);
		// The voice goes through GorefieldWorldManager with the server, and tickEating later asks
		// it to stop the eating sounds.
		GorefieldWorldManager.playGlobalGarfieldVoice(this.m_20194_(), ModSounds.GARFIELD_EATING_VOICE.get(), 1.35F);
	}

	private void tickEating() {
		if (!(this.m_9236_() instanceof ServerLevel serverLevel)) {
			return;
		}
		// Elapsed counts up from 0 to 119, so sounds and particles start on the first tick.
		int elapsed = EATING_DURATION_TICKS - this.eatingTicks;
		if (elapsed % 8 == 0) {
			this.m_5496_(SoundEvents.f_11912_, 0.55F, 0.92F + this.f_19796_.m_188501_() * 0.12F);
		}
		if (elapsed % 4 == 0) {
			double radians = Math.toRadians(this.m_146908_());
			// Places particles 0.30 blocks along the facing direction from the yaw, at a height of
			// 0.92, in a burst of 3.
			double mouthX = this.m_20185_() - Math.sin(radians) * 0.30;
			double mouthZ = this.m_20189_() + Math.cos(radians) * 0.30;
			serverLevel.m_8767_(new ItemParticleOption(ParticleTypes.f_123752_, new ItemStack(ModItems.LASANA.get())), mouthX,
					this.m_20186_() + 0.92, mouthZ, 3, 0.10, 0.08, 0.10, 0.025);
		}
		this.eatingTicks--;
		// When finished, the eating sounds stop and the behavior returns to NORMAL.
		if (this.eatingTicks <= 0) {
			this.eatingTicks = 0;
			GorefieldWorldManager.stopGarfieldEatingSounds(this.m_20194_());
			this.setBehavior(NORMAL);
		}
	}

	private void setBehavior(int behavior) {
		this.f_19804_.m_135381_(BEHAVIOR, behavior);
	}

	@Override
	public boolean m_6469_(DamageSource source, float amount) {
		return false;
	}

	@Override
	public boolean m_6673_(DamageSource source) {
		return true;
	}

	@Override
	public boolean m_6785_(double distance) {
		return false;
	}

	@Override
	public void m_7380_(CompoundTag tag) {
		super.m_7380_(tag);
		// The owner is written only when set, and m_7378_ reads it only when present, so an
		// unowned entity stays unowned.
		if (this.ownerId != null) {
			tag.m_128362_("Owner", this.ownerId);
		}
		// Both stuckTicks and lastOwnerDistance are not saved and restart from their initial
		// values after loading.
		tag.m_128405_("Behavior", this.behavior());
		tag.m_128405_("EatingTicks", this.eatingTicks);
		tag.m_128405_("HungerFlickerTicks", this.f_19804_.m_135370_(HUNGER_FLICKER_TICKS));
		tag.m_128405_("BetrayingTicks", this.betrayingTicks);
	}

	@Override
	public void m_7378_(CompoundTag tag) {
		super.m_7378_(tag);
		if (tag.m_128403_("Owner")) {
			this.ownerId = tag.m_128342_("Owner");
		}
		this.setBehavior(tag.m_128451_("Behavior"));
		this.eatingTicks = tag.m_128451_("EatingTicks");
		this.f_19804_.m_135381_(HUNGER_FLICKER_TICKS, tag.m_128451_("HungerFlickerTicks"));
		this.betrayingTicks = tag.m_128451_("BetrayingTicks");
	}

	private PlayState animationPredicate(AnimationState<GarfieldEntity> state) {
		AnimationController<?> controller = state.getController();
		// The cursed visual takes precedence over every behavior clip while the flicker is active.
		if (this.isCursedVisual()) {
			controller.setAnimation(GOREFIELD_IDLE);
			return PlayState.CONTINUE;
		}
		switch (this.behavior()) {
			case SITTING -> controller.setAnimation(SIT);
			case REQUESTING -> controller.setAnimation(TANTRUM);
			case EATING -> controller.setAnimation(EAT);
			case BETRAYING -> controller.setAnimation(TANTRUM);
			default -> {
				if (state.isMoving()) {
					// Chooses between sprint and walk from the synced flag set in followOwner,
					// since the other side does not run that logic.
					controller.setAnimation(this.f_19804_.m_135370_(SPRINTING_FOLLOW) ? SPRINT : WALK);
				} else {
					controller.setAnimation(IDLE);
				}
			}
		}
		return PlayState.CONTINUE;
	}

	@Override
	public void registerControllers(AnimatableManager.ControllerRegistrar controllers) {
		// A single controller named main blends clip changes over 4 ticks.
		controllers.add(new AnimationController<>(this, "main", 4, this::animationPredicate));
	}

	@Override
	public AnimatableInstanceCache getAnimatableInstanceCache() {
		return this.cache;
	}
}
