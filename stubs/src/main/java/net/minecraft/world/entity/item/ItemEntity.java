// Stand-in for Minecraft's dropped item: falls, then a player close by picks it up after the delay; not Minecraft code.
package net.minecraft.world.entity.item;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

public final class ItemEntity extends Entity {
    private ItemStack stack = ItemStack.f_41583_;
    private int pickupDelay;

    public ItemEntity(EntityType<ItemEntity> type, Level level) {
        super(type, level);
    }

    public ItemEntity(Level level, double x, double y, double z, ItemStack stack) {
        this(EntityType.ITEM, level);
        setPos(x, y, z);
        this.stack = stack;
    }

    public void m_32010_(int ticks) {
        this.pickupDelay = ticks;
    }

    @Override
    public void m_8119_() {
        super.m_8119_();
        Vec3 motion = m_20184_();
        move(motion.f_82479_, motion.f_82480_ - 0.04D, motion.f_82481_);
        double friction = m_20096_() ? 0.55D : 0.98D;
        m_20334_(m_20184_().f_82479_ * friction, m_20096_() ? 0.0D : (motion.f_82480_ - 0.04D) * 0.98D, m_20184_().f_82481_ * friction);
        if (pickupDelay > 0) {
            pickupDelay--;
            return;
        }
        // Picks up by distance, not by touching the player's box as in Minecraft.
        for (Player player : m_9236_().m_6907_()) {
            if (player.m_6084_() && player.m_20280_(this) <= 2.25D && player.m_150109_().m_150079_(stack)) {
                m_146870_();
                return;
            }
        }
    }

    @Override
    public String describe() {
        return super.describe() + " (" + stack + ")";
    }
}
