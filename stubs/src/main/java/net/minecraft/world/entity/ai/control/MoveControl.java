// Stand-in for Minecraft's move control: walks straight toward a wanted point at the mob's speed; not Minecraft code.
package net.minecraft.world.entity.ai.control;

import net.minecraft.util.Mth;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.attributes.Attributes;

public final class MoveControl {
    private final Mob mob;
    private boolean wanted;
    private double wantedX;
    private double wantedY;
    private double wantedZ;
    private double speedModifier;

    public MoveControl(Mob mob) {
        this.mob = mob;
    }

    public void m_6849_(double x, double y, double z, double speed) {
        this.wanted = true;
        this.wantedX = x;
        this.wantedY = y;
        this.wantedZ = z;
        this.speedModifier = speed;
    }

    /** Turns toward the wanted point and walks up to one step of speed a tick toward it. */
    public void tick() {
        if (!wanted) {
            return;
        }
        wanted = false;
        double dx = wantedX - mob.m_20185_();
        double dz = wantedZ - mob.m_20189_();
        double distance = Math.sqrt(dx * dx + dz * dz);
        if (distance < 1.0E-3D) {
            return;
        }
        float yaw = (float) (Math.toDegrees(Math.atan2(dz, dx)) - 90.0D);
        mob.m_146922_(Mth.m_14148_(mob.m_146908_(), yaw, 90.0F));
        mob.f_20883_ = mob.m_146908_();
        double speed = Math.min(distance, mob.attributeValue(Attributes.f_22279_) * speedModifier);
        mob.setWalk(dx / distance * speed, dz / distance * speed);
        if (mob.f_19862_ && wantedY > mob.m_20186_() + 0.5D) {
            mob.m_21569_().m_24901_();
        }
    }
}
