// Stand-in for the game, written from the mod's calls (see stubs/ in the README); not the game's code.
package net.minecraft.util;

/** Maths helpers. */
public final class Mth {
    private Mth() {}

    /** Sine of an angle in radians. */
    public static float m_14031_(float radians) {
        return (float) Math.sin(radians);
    }

    /** Cosine of an angle in radians. */
    public static float m_14089_(float radians) {
        return (float) Math.cos(radians);
    }

    public static float m_14116_(float value) {
        return (float) Math.sqrt(value);
    }

    public static float m_14154_(float value) {
        return Math.abs(value);
    }

    /** Largest int not above the value. */
    public static int m_14107_(double value) {
        return (int) Math.floor(value);
    }

    public static float m_14036_(float value, float min, float max) {
        return value < min ? min : Math.min(value, max);
    }

    public static int m_14045_(int value, int min, int max) {
        return value < min ? min : Math.min(value, max);
    }

    public static double m_14008_(double value, double min, double max) {
        return value < min ? min : Math.min(value, max);
    }

    /** a + t * (b - a). */
    public static float m_14179_(float t, float a, float b) {
        return a + t * (b - a);
    }

    /** a + t * (b - a). */
    public static double m_14139_(double t, double a, double b) {
        return a + t * (b - a);
    }

    /** Angle interpolation in degrees along the shorter way round. */
    public static float m_14189_(float t, float a, float b) {
        return a + t * wrapDegrees(b - a);
    }

    /** The angle brought into [-180, 180). */
    public static float wrapDegrees(float degrees) {
        float d = degrees % 360.0f;
        if (d >= 180.0f) d -= 360.0f;
        if (d < -180.0f) d += 360.0f;
        return d;
    }
}
