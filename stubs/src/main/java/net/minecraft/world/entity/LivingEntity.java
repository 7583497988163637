// Stand-in for Minecraft's living entity: attributes, health, damage, death, effects, hands and
// walking physics, written from the mod's calls; not Minecraft code.
package net.minecraft.world.entity;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.attributes.DefaultAttributes;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.living.LivingDeathEvent;

public abstract class LivingEntity extends Entity {
    private static final double GROUND_FRICTION = 0.546D;

    public float f_20883_;
    private final Map<Attribute, AttributeInstance> attributes;
    private final Map<MobEffect, MobEffectInstance> effects = new LinkedHashMap<>();
    private float health;
    private boolean dead;
    private float yHeadRot;
    private double walkX;
    private double walkZ;

    protected LivingEntity(EntityType<? extends LivingEntity> type, Level level) {
        super(type, level);
        this.attributes = DefaultAttributes.get(type).createInstances();
        this.health = m_21233_();
    }

    public AttributeInstance m_21051_(Attribute attribute) {
        return attributes.get(attribute);
    }

    public double attributeValue(Attribute attribute) {
        AttributeInstance instance = attributes.get(attribute);
        return instance == null ? attribute.defaultValue() : instance.getValue();
    }

    public float m_21223_() {
        return health;
    }

    public float m_21233_() {
        return (float) attributeValue(Attributes.f_22276_);
    }

    public void m_21153_(float value) {
        this.health = Math.max(0.0F, Math.min(value, m_21233_()));
    }

    public boolean isDeadOrDying() {
        return health <= 0.0F;
    }

    @Override
    public boolean m_6084_() {
        return super.m_6084_() && !isDeadOrDying();
    }

    /**
     * Always the empty stack here; Minecraft returns whatever the hand holds.
     */
    public ItemStack m_21120_(InteractionHand hand) {
        return ItemStack.f_41583_;
    }

    public boolean m_7292_(MobEffectInstance instance) {
        // Replaces any running instance; Minecraft merges with it, keeping the stronger or longer
        // one, and can refuse an effect.
        effects.put(instance.getEffect(), instance);
        return true;
    }

    public boolean m_21195_(MobEffect effect) {
        return effects.remove(effect) != null;
    }

    public boolean m_21023_(MobEffect effect) {
        return effects.containsKey(effect);
    }

    public void removeAllEffects() {
        effects.clear();
    }

    public float yHeadRot() {
        return yHeadRot;
    }

    @Override
    public void m_5616_(float yaw) {
        this.yHeadRot = yaw;
    }

    /** Whether a straight line from these eyes to the other's eyes passes no solid block. */
    public boolean m_142582_(Entity other) {
        if (other.m_9236_() != m_9236_()) {
            return false;
        }
        Vec3 from = m_146892_();
        Vec3 to = other.m_146892_();
        Vec3 step = to.m_82546_(from);
        // Samples about four points per block, so a gap thinner than that can be missed; Minecraft
        // clips a ray against block shapes.
        int samples = Math.max(1, (int) Math.ceil(Math.sqrt(step.m_82556_()) * 4.0D));
        for (int i = 1; i < samples; i++) {
            double t = (double) i / samples;
            BlockPos pos = BlockPos.containing(from.f_82479_ + step.f_82479_ * t, from.f_82480_ + step.f_82480_ * t, from.f_82481_ + step.f_82481_ * t);
            if (m_9236_().m_8055_(pos).getBlock().solid()) {
                return false;
            }
        }
        return true;
    }

    /**
     * Takes damage unless the entity is invulnerable to the source, already dead, or still within
     * the invulnerable time of the last hit; a hit pushes it away from the attacker.
     */
    @Override
    public boolean m_6469_(DamageSource source, float amount) {
        if (m_6673_(source) || isDeadOrDying() || isRemoved()) {
            return false;
        }
        // Inside this window Minecraft still deals the excess over the last hit; here the hit is
        // simply dropped.
        if (f_19802_ > 10 && !source.bypassesInvulnerability()) {
            return false;
        }
        f_19802_ = 20;
        Entity attacker = source.m_7639_();
        if (attacker != null) {
            Vec3 push = m_20182_().m_82546_(attacker.m_20182_()).m_82542_(1.0D, 0.0D, 1.0D).m_82541_();
            double resistance = 1.0D - Math.min(1.0D, attributeValue(Attributes.f_22278_));
            m_20256_(m_20184_().m_82520_(push.f_82479_ * 0.4D * resistance, 0.4D * resistance, push.f_82481_ * 0.4D * resistance));
            f_19864_ = true;
        }
        // Armor, enchantments and absorption do not reduce the amount here, as they do in
        // Minecraft.
        m_21153_(health - amount);
        if (isDeadOrDying()) {
            m_6667_(source);
        }
        return true;
    }

    /** Death: posts the death event; a mob then leaves the level. */
    public void m_6667_(DamageSource source) {
        if (dead) {
            return;
        }
        MinecraftForge.EVENT_BUS.post(new LivingDeathEvent(this, source));
        dead = true;
        onDeath(source);
    }

    protected void onDeath(DamageSource source) {
        // Removed at once here; Minecraft leaves the body for a death animation before removal.
        m_146870_();
    }

    public boolean isDead() {
        return dead;
    }

    protected void revive() {
        dead = false;
        m_21153_(m_21233_());
        f_19802_ = 0;
    }

    @Override
    public void m_8119_() {
        super.m_8119_();
        if (f_19802_ > 0) {
            f_19802_--;
        }
        tickEffects();
        if (dead || isRemoved()) {
            return;
        }
        aiStep();
        travel();
    }

    private void tickEffects() {
        Iterator<MobEffectInstance> iterator = effects.values().iterator();
        while (iterator.hasNext()) {
            if (!iterator.next().tick()) {
                iterator.remove();
            }
        }
    }

    protected void aiStep() {
    }

    /** Sets the wish to walk this tick, in blocks per tick along x and z. */
    public void setWalk(double dx, double dz) {
        this.walkX = dx;
        this.walkZ = dz;
    }

    /** Applies the walk wish, gravity and friction, and moves. */
    protected void travel() {
        Vec3 motion = m_20184_();
        double vx = motion.f_82479_ + walkX * (1.0D - GROUND_FRICTION);
        double vz = motion.f_82481_ + walkZ * (1.0D - GROUND_FRICTION);
        double vy = motion.f_82480_;
        double friction = m_20096_() ? GROUND_FRICTION : 0.91D;
        move(vx, vy, vz);
        vy = isNoGravity() ? vy * 0.6D : (m_20184_().f_82480_ - 0.08D) * 0.98D;
        if (m_20096_() && vy < 0.0D) {
            vy = 0.0D;
        }
        m_20334_(vx * friction, vy, vz * friction);
        walkX = 0.0D;
        walkZ = 0.0D;
    }

    @Override
    public void m_7380_(CompoundTag tag) {
        super.m_7380_(tag);
        CompoundTag saved = new CompoundTag();
        attributes.forEach((attribute, instance) -> saved.m_128347_(attribute.name(), instance.getValue()));
        tag.put("Attributes", saved);
        tag.m_128350_("Health", health);
    }

    @Override
    public void m_7378_(CompoundTag tag) {
        super.m_7378_(tag);
        CompoundTag saved = tag.getCompound("Attributes");
        attributes.forEach((attribute, instance) -> {
            if (saved.m_128441_(attribute.name())) {
                instance.m_22100_(saved.m_128459_(attribute.name()));
            }
        });
        if (tag.m_128441_("Health")) {
            m_21153_(tag.m_128457_("Health"));
        }
    }
}
