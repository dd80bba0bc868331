// Stand-in for the game, written from the mod's calls (see stubs/ in the README); not the game's code.
package net.minecraft.client.player;

import com.mojang.authlib.GameProfile;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.world.entity.player.Player;

/** A player figure on the client (another player, or a render-only ghost). */
public class RemotePlayer extends Player {
    public RemotePlayer(ClientLevel level, GameProfile profile) {
        super(level, profile);
    }
}
