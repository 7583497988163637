// Stand-in for Minecraft's AI goal; not Minecraft code.
package net.minecraft.world.entity.ai.goal;

import java.util.EnumSet;

public abstract class Goal {
    /**
     * Has no TARGET constant, unlike Minecraft's Goal.Flag, which lists MOVE, LOOK, JUMP and
     * TARGET.
     */
    public enum Flag {
        MOVE, LOOK, JUMP
    }

    private final EnumSet<Flag> flags = EnumSet.noneOf(Flag.class);

    protected void setFlags(EnumSet<Flag> flags) {
        this.flags.clear();
        this.flags.addAll(flags);
    }

    public EnumSet<Flag> flags() {
        return flags;
    }

    public abstract boolean m_8036_();

    public boolean m_8045_() {
        return m_8036_();
    }

    public void start() {
    }

    public void stop() {
    }

    public void tick() {
    }
}
