// Stand-in for the game, written from the mod's calls (see stubs/ in the README); not the game's code.
package net.minecraft.world.entity;

/** Limb-swing clock of a walking body: an eased speed. */
public class WalkAnimationState {
    private float speed;

    /** Eases the speed toward {@code target} by {@code factor}. */
    public void m_267566_(float target, float factor) {
        this.speed += (target - this.speed) * factor;
    }
}
