// Stand-in for the game, written from the mod's calls (see stubs/ in the README); not the game's code.
package net.minecraft.world.damagesource;

/** A kind of damage; the host names damage types by their keys in DamageTypes. */
public final class DamageType {
    private final String name;

    public DamageType(String name) {
        this.name = name;
    }

    @Override
    public String toString() {
        return name;
    }
}
