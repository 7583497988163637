// Stand-in for Minecraft's random source over java.util.Random; not Minecraft code.
package net.minecraft.util;

import java.util.Random;

/**
 * A concrete class here; Minecraft's RandomSource is an interface.
 */
public final class RandomSource {
    private final Random random;

    public RandomSource(long seed) {
        this.random = new Random(seed);
    }

    public double m_188500_() {
        return random.nextDouble();
    }

    public float m_188501_() {
        return random.nextFloat();
    }

    public int m_188503_(int bound) {
        return random.nextInt(bound);
    }

    public long nextLong() {
        return random.nextLong();
    }
}
