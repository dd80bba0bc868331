// Stand-in for the game, written from the mod's calls (see stubs/ in the README); not the game's code.
package net.minecraft.world.phys.shapes;

import java.util.List;

import net.minecraft.core.Direction;
import net.minecraft.world.phys.AABB;

/** A block shape as a union of boxes in block-local units (0..1); no boxes means empty. */
public class VoxelShape {
    private final List<AABB> boxes;

    public VoxelShape(List<AABB> boxes) {
        this.boxes = List.copyOf(boxes);
    }

    public boolean m_83281_() {
        return boxes.isEmpty();
    }

    /** Smallest coordinate along the axis (positive infinity for an empty shape). */
    public double m_83288_(Direction.Axis axis) {
        double m = Double.POSITIVE_INFINITY;
        for (AABB b : boxes) m = Math.min(m, axis.choose(b.minX, b.minY, b.minZ));
        return m;
    }

    /** Largest coordinate along the axis (negative infinity for an empty shape). */
    public double m_83297_(Direction.Axis axis) {
        double m = Double.NEGATIVE_INFINITY;
        for (AABB b : boxes) m = Math.max(m, axis.choose(b.maxX, b.maxY, b.maxZ));
        return m;
    }

    public List<AABB> boxes() {
        return boxes;
    }

    @Override
    public String toString() {
        return m_83281_() ? "empty" : boxes.toString();
    }
}
