// Stand-in for Minecraft's mob: goals, navigation, controls and a target, written from the mod's calls; not Minecraft code.
package net.minecraft.world.entity;

import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.control.JumpControl;
import net.minecraft.world.entity.ai.control.LookControl;
import net.minecraft.world.entity.ai.control.MoveControl;
import net.minecraft.world.entity.ai.goal.GoalSelector;
import net.minecraft.world.entity.ai.navigation.GroundPathNavigation;
import net.minecraft.world.entity.ai.navigation.PathNavigation;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.pathfinder.BlockPathTypes;

public abstract class Mob extends LivingEntity {
    protected final GoalSelector f_21345_ = new GoalSelector();
    protected final PathNavigation f_21344_;
    protected int f_21364_ = 5;
    private final LookControl lookControl = new LookControl(this);
    private final MoveControl moveControl = new MoveControl(this);
    private final JumpControl jumpControl = new JumpControl(this);
    private LivingEntity target;

    protected Mob(EntityType<? extends Mob> type, Level level) {
        super(type, level);
        this.f_21344_ = new GroundPathNavigation(this, level);
        this.m_8099_();
    }

    public static AttributeSupplier.Builder m_21552_() {
        return new AttributeSupplier.Builder()
            .add(Attributes.f_22276_)
            .add(Attributes.f_22277_)
            .add(Attributes.f_22278_)
            .add(Attributes.f_22279_);
    }

    protected void m_8099_() {
    }

    public PathNavigation m_21573_() {
        return f_21344_;
    }

    public LookControl m_21563_() {
        return lookControl;
    }

    public MoveControl m_21566_() {
        return moveControl;
    }

    public JumpControl m_21569_() {
        return jumpControl;
    }

    public LivingEntity m_5448_() {
        return target;
    }

    public void m_6710_(LivingEntity target) {
        this.target = target;
    }

    public void m_21530_() {
    }

    public void m_21557_(boolean aggressive) {
    }

    /**
     * The malus is ignored here; Minecraft stores it per path type for the pathfinder.
     */
    public void m_21441_(BlockPathTypes type, float malus) {
    }

    public boolean m_6785_(double distanceToClosestPlayer) {
        return true;
    }

    protected InteractionResult m_6071_(Player player, InteractionHand hand) {
        return InteractionResult.PASS;
    }

    /** A player's right-click on this mob. */
    public InteractionResult interact(Player player, InteractionHand hand) {
        return m_6071_(player, hand);
    }

    /** Hits the target with the attack-damage attribute as a mob attack. */
    public boolean m_7327_(Entity target) {
        // Only the attribute damage here; Minecraft adds the held item's enchantment bonus,
        // knockback and fire.
        float damage = (float) attributeValue(Attributes.f_22281_);
        return target.m_6469_(m_269291_().m_269333_(this), damage);
    }

    @Override
    protected void aiStep() {
        if (target != null && (!target.m_6084_() || target.m_9236_() != m_9236_())) {
            target = null;
        }
        // No separate target selector runs here, unlike Minecraft's mob, which ticks one alongside
        // the goals.
        f_21345_.tick();
        f_21344_.tick();
        moveControl.tick();
        lookControl.tick();
        jumpControl.tick();
    }
}
