// Stand-in for Minecraft's player: inventory, abilities, hands and death without leaving the level,
// written from the mod's calls; not Minecraft code.
package net.minecraft.world.entity.player;

import java.util.UUID;

import net.minecraft.network.chat.Component;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

public abstract class Player extends LivingEntity {
    private final String name;
    private final Inventory inventory = new Inventory();
    private final Abilities abilities = new Abilities();

    protected Player(Level level, UUID id, String name) {
        super(EntityType.PLAYER, level);
        setUUID(id);
        this.name = name;
    }

    public static AttributeSupplier.Builder createAttributes() {
        return new AttributeSupplier.Builder()
            .add(Attributes.f_22276_)
            .m_22268_(Attributes.f_22279_, 0.1D)
            .m_22268_(Attributes.f_22281_, 1.0D)
            .add(Attributes.f_22278_);
    }

    public String name() {
        return name;
    }

    public Inventory m_150109_() {
        return inventory;
    }

    public Abilities m_150110_() {
        return abilities;
    }

    @Override
    public ItemStack m_21120_(InteractionHand hand) {
        return hand == InteractionHand.MAIN_HAND ? inventory.selected() : super.m_21120_(hand);
    }

    /**
     * Fixed false, unlike Minecraft, where it follows the player's game mode; same for the
     * spectator check below.
     */
    public boolean m_7500_() {
        return false;
    }

    public boolean m_5833_() {
        return false;
    }

    /**
     * Drops the message, where Minecraft shows it in chat or on the action bar.
     */
    public void m_5661_(Component message, boolean actionBar) {
    }

    /** A dead player stays in the level until it respawns. */
    @Override
    protected void onDeath(DamageSource source) {
    }

    @Override
    public String describe() {
        return name;
    }

    public enum BedSleepingProblem {
        OTHER_PROBLEM
    }
}
