// Stand-in for the game, written from the mod's calls (see stubs/ in the README); not the game's code.
package net.minecraft;

/** Small helpers. */
public final class Util {
    private Util() {}

    /** Milliseconds from a monotonic clock (for seeds and intervals, not wall time). */
    public static long m_137569_() {
        return System.nanoTime() / 1_000_000L;
    }
}
