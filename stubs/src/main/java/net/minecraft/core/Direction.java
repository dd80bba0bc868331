// Stand-in for the game, written from the mod's calls (see stubs/ in the README); not the game's code.
package net.minecraft.core;

/** The six block faces, in saved-index order (down, up, north, south, west, east). */
public enum Direction {
    DOWN(0, -1, 0, "down"),
    UP(0, 1, 0, "up"),
    NORTH(0, 0, -1, "north"),
    SOUTH(0, 0, 1, "south"),
    WEST(-1, 0, 0, "west"),
    EAST(1, 0, 0, "east");

    private final int dx;
    private final int dy;
    private final int dz;
    private final String serialName;

    Direction(int dx, int dy, int dz, String serialName) {
        this.dx = dx;
        this.dy = dy;
        this.dz = dz;
        this.serialName = serialName;
    }

    /** The direction closest to the vector (largest dot product; ties keep the earlier one). */
    public static Direction m_122372_(float x, float y, float z) {
        Direction best = NORTH;
        float bestDot = Float.NEGATIVE_INFINITY;
        for (Direction d : values()) {
            float dot = x * d.dx + y * d.dy + z * d.dz;
            if (dot > bestDot) {
                bestDot = dot;
                best = d;
            }
        }
        return best;
    }

    /** Direction from its saved 3D index (wrapped into 0..5). */
    public static Direction m_122376_(int index) {
        return values()[Math.floorMod(index, 6)];
    }

    public int m_122411_() {
        return ordinal();
    }

    public AxisDirection m_122421_() {
        return dx + dy + dz > 0 ? AxisDirection.POSITIVE : AxisDirection.NEGATIVE;
    }

    public int m_122429_() {
        return dx;
    }

    public int m_122430_() {
        return dy;
    }

    public int m_122431_() {
        return dz;
    }

    public Axis m_122434_() {
        return dx != 0 ? Axis.X : dy != 0 ? Axis.Y : Axis.Z;
    }

    /** Lower-case name as used in block-state strings ("south"). */
    public String serialName() {
        return serialName;
    }

    public static Direction byName(String name) {
        for (Direction d : values()) {
            if (d.serialName.equalsIgnoreCase(name)) return d;
        }
        return null;
    }

    @Override
    public String toString() {
        return serialName;
    }

    public enum Axis {
        X, Y, Z;

        /** The component of (x, y, z) along this axis. */
        public double choose(double x, double y, double z) {
            return this == X ? x : this == Y ? y : z;
        }
    }

    public enum AxisDirection {
        POSITIVE(1), NEGATIVE(-1);

        private final int step;

        AxisDirection(int step) {
            this.step = step;
        }

        public int m_122540_() {
            return step;
        }
    }
}
