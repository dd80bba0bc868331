/*
 * Tests Fabrik.solve on flat joint arrays holding three doubles per joint. Each call passes the
 * joints, the joint count, the segment lengths, then base and target coordinates and a final
 * count. The cases cover a target out of reach, a target within reach, and a target lying on the
 * base.
 */
package com.norvania.flungus.sim;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

class FabrikTest {

    /**
     * Euclidean distance between joints a and b in the flat x, y, z array.
     */
    private static double dist(double[] j, int a, int b) {
        double dx = j[a * 3] - j[b * 3], dy = j[a * 3 + 1] - j[b * 3 + 1], dz = j[a * 3 + 2] - j[b * 3 + 2];
        return Math.sqrt(dx * dx + dy * dy + dz * dz);
    }

    @Test
    void unreachableTargetStretchesTheChainStraight() {
        double[] j = new double[9];
        // The target at x 10 is past the total length of 3. The chain lies straight toward it,
        // with joints at 0, 1 and 3 along x.
        Fabrik.solve(j, 3, new double[] {1, 2}, 0, 0, 0, 10, 0, 0, 5);
        assertArrayEquals(new double[] {0, 0, 0, 1, 0, 0, 3, 0, 0}, j, 1e-9);
    }

    @Test
    void reachableTargetKeepsBaseAndSegments() {
        // The chain starts straight up with unit segments. The target at (1.5, 1.5, 0) is about
        // 2.12 away, inside the reach of 3.
        double[] j = {0, 0, 0, 0, 1, 0, 0, 2, 0, 0, 3, 0};
        double[] len = {1, 1, 1};
        Fabrik.solve(j, 4, len, 0, 0, 0, 1.5, 1.5, 0, 20);
        assertArrayEquals(new double[] {0, 0, 0}, new double[] {j[0], j[1], j[2]}, 1e-12);
        for (int i = 0; i < 3; i++) assertEquals(1.0, dist(j, i, i + 1), 1e-9);
        // The end joint reaches the target within 1e-3, while the base stays fixed and every
        // segment keeps length 1.
        assertEquals(1.5, j[9], 1e-3);
        assertEquals(1.5, j[10], 1e-3);
    }

    @Test
    void targetOnTheBaseGoesStraightUp() {
        double[] j = new double[6];
        Fabrik.solve(j, 2, new double[] {0.5}, 1, 1, 1, 1, 1, 1, 3);
        // a target on the base counts as one block up, beyond the 0.5 chain, so it points up
        assertArrayEquals(new double[] {1, 1, 1, 1, 1.5, 1}, j, 1e-9);
    }
}
