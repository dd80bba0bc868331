// Stand-in for the game, written from the mod's calls (see stubs/ in the README); not the game's code.
package net.minecraft.client;

import javax.annotation.Nullable;

import net.minecraft.world.entity.player.Player;
import net.minecraft.world.phys.Vec3;

/** The camera: at a followed player's eyes, else at the origin. */
public class Camera {
    private Vec3 position = new Vec3(0, 0, 0);
    @Nullable
    private Player following;

    /** Camera position in world space. */
    public Vec3 m_90583_() {
        return following != null ? following.m_146892_() : position;
    }

    /** Host-internal: keep the camera at a player's eyes (null: stay at the origin). */
    public void follow(@Nullable Player player) {
        following = player;
    }
}
