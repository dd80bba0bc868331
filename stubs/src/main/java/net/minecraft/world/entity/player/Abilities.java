// Stand-in for the game, written from the mod's calls (see stubs/ in the README); not the game's code.
package net.minecraft.world.entity.player;

/** What a player's game mode allows. */
public class Abilities {
    /** Instant build: items are not used up (creative). */
    public boolean f_35937_;
    /** Takes no damage. */
    public boolean invulnerable;
    public boolean mayfly;
    public boolean flying;

    @Override
    public String toString() {
        return "Abilities[instabuild=" + f_35937_ + ", invulnerable=" + invulnerable + ", mayfly=" + mayfly
                + ", flying=" + flying + "]";
    }
}
