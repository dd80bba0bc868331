// Stand-in for the game, written from the mod's calls (see stubs/ in the README); not the game's code.
package net.minecraft.world.entity;

/** Creature family, used by damage bonuses that only hit some families. */
public final class MobType {
    /** No particular family. */
    public static final MobType f_21640_ = new MobType("undefined");

    private final String name;

    private MobType(String name) {
        this.name = name;
    }

    @Override
    public String toString() {
        return name;
    }
}
