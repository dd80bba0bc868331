// Stand-in for the game, written from the mod's calls (see stubs/ in the README); not the game's code.
package net.minecraft.core;

import java.util.Iterator;
import java.util.NoSuchElementException;

import net.minecraft.world.phys.Vec3;

/** Integer block position. Equality and hash use the current coordinates. */
public class BlockPos {
    protected int x;
    protected int y;
    protected int z;

    public BlockPos(int x, int y, int z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }

    public int m_123341_() {
        return x;
    }

    public int m_123342_() {
        return y;
    }

    public int m_123343_() {
        return z;
    }

    public BlockPos m_7918_(int dx, int dy, int dz) {
        return new BlockPos(x + dx, y + dy, z + dz);
    }

    public BlockPos m_7494_() {
        return m_7918_(0, 1, 0);
    }

    public BlockPos m_7495_() {
        return m_7918_(0, -1, 0);
    }

    public BlockPos m_6630_(int n) {
        return m_7918_(0, n, 0);
    }

    public BlockPos m_121945_(Direction d) {
        return m_7918_(d.m_122429_(), d.m_122430_(), d.m_122431_());
    }

    /** Every position of the inclusive box spanned by the two corners (x fastest, then y, then z). */
    public static Iterable<BlockPos> m_121940_(BlockPos from, BlockPos to) {
        int x0 = Math.min(from.x, to.x), x1 = Math.max(from.x, to.x);
        int y0 = Math.min(from.y, to.y), y1 = Math.max(from.y, to.y);
        int z0 = Math.min(from.z, to.z), z1 = Math.max(from.z, to.z);
        return () -> new Iterator<>() {
            private int cx = x0, cy = y0, cz = z0;

            @Override
            public boolean hasNext() {
                return cz <= z1;
            }

            @Override
            public BlockPos next() {
                if (!hasNext()) throw new NoSuchElementException();
                BlockPos p = new BlockPos(cx, cy, cz);
                if (++cx > x1) {
                    cx = x0;
                    if (++cy > y1) {
                        cy = y0;
                        cz++;
                    }
                }
                return p;
            }
        };
    }

    public static BlockPos m_274446_(Vec3 v) {
        return m_274561_(v.f_82479_, v.f_82480_, v.f_82481_);
    }

    public static BlockPos m_274561_(double x, double y, double z) {
        return new BlockPos((int) Math.floor(x), (int) Math.floor(y), (int) Math.floor(z));
    }

    /** An immutable copy (this position itself unless it is mutable). */
    public BlockPos immutable() {
        return this;
    }

    /** Packs x and z into one key for per-column maps. */
    public static long columnKey(int x, int z) {
        return ((long) x << 32) | (z & 0xFFFFFFFFL);
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof BlockPos p && p.x == x && p.y == y && p.z == z;
    }

    @Override
    public int hashCode() {
        return (x * 73856093) ^ (y * 19349663) ^ (z * 83492791);
    }

    @Override
    public String toString() {
        return x + " " + y + " " + z;
    }

    public static class MutableBlockPos extends BlockPos {
        public MutableBlockPos() {
            super(0, 0, 0);
        }

        public MutableBlockPos m_122178_(int x, int y, int z) {
            this.x = x;
            this.y = y;
            this.z = z;
            return this;
        }

        @Override
        public BlockPos immutable() {
            return new BlockPos(x, y, z);
        }
    }
}
