// Stand-in for the game, written from the mod's calls (see stubs/ in the README); not the game's code.
package net.minecraft.world.level.material;

/** The fluid held by a block state: none, or water (a source or a flowing level). No flowing is simulated. */
public final class FluidState {
    private static final FluidState EMPTY = new FluidState("empty", 0, false);
    private static final FluidState WATER_SOURCE = new FluidState("water", 8, true);

    private final String fluidName;
    private final int amount;
    private final boolean source;

    private FluidState(String fluidName, int amount, boolean source) {
        this.fluidName = fluidName;
        this.amount = amount;
        this.source = source;
    }

    public static FluidState empty() {
        return EMPTY;
    }

    public static FluidState waterSource() {
        return WATER_SOURCE;
    }

    public boolean m_76178_() {
        return this == EMPTY;
    }

    @Override
    public String toString() {
        return m_76178_() ? "empty" : fluidName + (source ? "[source]" : "[" + amount + "]");
    }
}
