// Stand-in for the game, written from the mod's calls (see stubs/ in the README); not the game's code.
package com.mojang.math;

import org.joml.Quaternionf;

/** A rotation axis that turns an angle in degrees into a rotation about it. */
@FunctionalInterface
public interface Axis {
    /** Rotation about +Y. */
    Axis f_252436_ = degrees -> new Quaternionf().rotationY((float) Math.toRadians(degrees));
    /** Rotation about +Z. */
    Axis f_252403_ = degrees -> new Quaternionf().rotationZ((float) Math.toRadians(degrees));

    Quaternionf m_252977_(float degrees);
}
