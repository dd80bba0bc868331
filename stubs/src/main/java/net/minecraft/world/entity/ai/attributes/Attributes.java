// Stand-in for the game, written from the mod's calls (see stubs/ in the README); not the game's code.
package net.minecraft.world.entity.ai.attributes;

import java.util.LinkedHashMap;
import java.util.Map;

import javax.annotation.Nullable;

/** The attributes the mod names. */
public final class Attributes {
    private static final Map<String, Attribute> BY_ID = new LinkedHashMap<>();

    /** Max health. */
    public static final Attribute f_22276_ = register("generic.max_health", 20.0, 1.0, 1024.0);
    /** Follow range: how far a mob looks for and keeps a target. */
    public static final Attribute f_22277_ = register("generic.follow_range", 32.0, 0.0, 2048.0);
    /** Knockback resistance, 0 (none) to 1 (full). */
    public static final Attribute f_22278_ = register("generic.knockback_resistance", 0.0, 0.0, 1.0);
    /** Movement speed. */
    public static final Attribute f_22279_ = register("generic.movement_speed", 0.7, 0.0, 1024.0);
    /** Attack damage. */
    public static final Attribute f_22281_ = register("generic.attack_damage", 2.0, 0.0, 2048.0);
    /** Attack speed (attacks per second). */
    public static final Attribute f_22283_ = register("generic.attack_speed", 4.0, 0.0, 1024.0);

    private Attributes() {}

    private static Attribute register(String name, double def, double min, double max) {
        Attribute a = new Attribute("minecraft:" + name, def, min, max);
        BY_ID.put(a.id(), a);
        return a;
    }

    /** The attribute with this id, or null. */
    @Nullable
    public static Attribute byId(String id) {
        return BY_ID.get(id);
    }
}
