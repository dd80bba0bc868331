// Stand-in for the game, written from the mod's calls (see stubs/ in the README); not the game's code.
package net.minecraft.world.entity;

import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

/** Width and height of a hitbox; scalable ones can be scaled, fixed ones stay as they are. */
public class EntityDimensions {
    public final float width;
    public final float height;
    public final boolean fixed;

    public EntityDimensions(float width, float height, boolean fixed) {
        this.width = width;
        this.height = height;
        this.fixed = fixed;
    }

    /** Scalable dimensions of {@code width} x {@code height}. */
    public static EntityDimensions m_20395_(float width, float height) {
        return new EntityDimensions(width, height, false);
    }

    /** A copy scaled by {@code factor} (fixed dimensions ignore the factor). */
    public EntityDimensions m_20388_(float factor) {
        if (fixed || factor == 1.0F) return this;
        return new EntityDimensions(width * factor, height * factor, false);
    }

    /** The box of these dimensions with its bottom centre at the given point. */
    public AABB makeBoundingBox(double x, double y, double z) {
        double r = width / 2.0;
        return new AABB(new Vec3(x - r, y, z - r), new Vec3(x + r, y + height, z + r));
    }

    @Override
    public String toString() {
        return "EntityDimensions[w=" + width + ", h=" + height + (fixed ? ", fixed" : "") + "]";
    }
}
