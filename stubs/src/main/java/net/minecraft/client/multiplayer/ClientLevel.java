// Stand-in for the game, written from the mod's calls (see stubs/ in the README); not the game's code.
package net.minecraft.client.multiplayer;

import net.minecraft.world.level.Level;

/** The client's copy of the level (filled by the host's mirror of the server). */
public class ClientLevel extends Level {
    public ClientLevel(long seed) {
        super(true, seed);
    }

    /** One client tick: time advances and entities tick. */
    public void hostTick() {
        advanceTime();
        tickEntities();
    }
}
