// Stand-in for Minecraft's Util clock, written from the mod's calls; not Minecraft code.
package net.minecraft;

/** The host's clock: it only moves when the host advances it (50 ms per tick). */
public final class Util {
    private static long clockMillis;

    private Util() {
    }

    /** Current host time in milliseconds. */
    public static long m_137550_() {
        return clockMillis;
    }

    /** Stub-internal: moves the host clock forward. */
    public static void advanceClock(long millis) {
        clockMillis += millis;
    }
}
