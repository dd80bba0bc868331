// Stand-in for the game, written from the mod's calls (see stubs/ in the README); not the game's code.
package net.minecraft.world.entity.ai.attributes;

/** A numeric entity property with a default and a valid range (health, speed, damage, ...). */
public class Attribute {
    private final String id;
    private final double defaultValue;
    private final double min;
    private final double max;

    public Attribute(String id, double defaultValue, double min, double max) {
        if (min > max || defaultValue < min || defaultValue > max) {
            throw new IllegalArgumentException("Bad range for attribute " + id);
        }
        this.id = id;
        this.defaultValue = defaultValue;
        this.min = min;
        this.max = max;
    }

    /** The id ("minecraft:generic.max_health"), also used in saves. */
    public String id() {
        return id;
    }

    public double defaultValue() {
        return defaultValue;
    }

    /** Clamps a computed value into the valid range (NaN gives the minimum). */
    public double sanitize(double value) {
        if (Double.isNaN(value)) return min;
        return Math.max(min, Math.min(max, value));
    }

    @Override
    public String toString() {
        return id;
    }
}
