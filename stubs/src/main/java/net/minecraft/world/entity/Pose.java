// Stand-in for the game, written from the mod's calls (see stubs/ in the README); not the game's code.
package net.minecraft.world.entity;

/** Body pose; the hitbox may depend on it. */
public enum Pose {
    STANDING
}
