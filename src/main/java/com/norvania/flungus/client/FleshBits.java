/*
 * Scatters eyes, tumors and toothed mouths over the four side faces of a block, with counts and
 * sizes growing with progress. For each feature, draw asks surface for a repeatable spot and
 * outward normal hashed from the seed and the feature's index. Each kind uses its own seed offset
 * (seed, seed + 99, seed + 7), so eyes, tumors and mouths with the same index land in different
 * places. draw then sizes the feature and sends blob and tube calls to the mesher argument. The
 * static tube scratch arrays are shared by every call and rewritten before each tooth.
 */
package com.norvania.flungus.client;

import com.norvania.flungus.util.Noise;

import net.minecraft.util.Mth;

/** Eyes, tumors and toothed mouths scattered over the sides of a flesh block, emitted into a Mesher. */
final class FleshBits {
    private FleshBits() {}

    /** Picks a point on one of the four vertical faces; out = position xyz + outward normal xyz. */
    private static void surface(int seed, int i, float side, float scale, float[] out) {
        // Three independent hashes of (seed, i) on channels 1, 2 and 3 pick the offset along the
        // face, the height and the face itself, so the same seed and index always give the same
        // spot.
        float u = Noise.hash01(seed, i, 1, 41);
        float v = Noise.hash01(seed, i, 2, 41);
        float t = Noise.hash01(seed, i, 3, 41);
        // Height before scaling runs from 0.08 to 0.98, which keeps features off the bottom edge;
        // v = 0.5 gives 0.53.
        float hy = 0.08F + v * 0.9F;
        // A hash in [0, 1) maps to faces 0 to 3; if it ever reached 1, the mask folds the
        // resulting 4 back to face 0.
        int which = (int) (t * 4) & 3;
        // sx spans -side/2 to side/2 across the chosen face, while half puts the point on the face
        // plane; for side 1, u = 0.75 gives sx = 0.25.
        float sx = (u - 0.5F) * side;
        float half = side * 0.5F;
        // Only the height is multiplied by scale; the horizontal placement uses side directly.
        out[1] = hy * scale;
        switch (which) {
            // Faces 0 and 1 are +z and -z and faces 2 and 3 are +x and -x; the normal's y is 0 on
            // all four, which is why callers offset only x and z along it.
            case 0 -> { out[0] = sx; out[2] = half; out[3] = 0F; out[4] = 0F; out[5] = 1F; }
            case 1 -> { out[0] = sx; out[2] = -half; out[3] = 0F; out[4] = 0F; out[5] = -1F; }
            case 2 -> { out[0] = half; out[2] = sx; out[3] = 1F; out[4] = 0F; out[5] = 0F; }
            default -> { out[0] = -half; out[2] = sx; out[3] = -1F; out[4] = 0F; out[5] = 0F; }
        }
    }

    /**
     * Scratch for one two-point tooth: two xyz points, two radii and two rgb colors, all refilled
     * before each tube call.
     */
    private static final float[] tubePts = new float[6];
    private static final float[] tubeRadii = new float[2];
    private static final float[] tubeColors = new float[6];

    /**
     * cx, cy, cz is the point the pupils turn toward, in the same space as the positions surface
     * returns.
     */
    static void draw(Mesher M, float side, float scale, int seed, float progress, float time, float cx, float cy, float cz) {
        // Below 0.02 nothing is drawn; from there up, at least 2 eyes and 1 tumor always appear.
        if (progress < 0.02F) return;
        float[] P = new float[6];
        // A progress of 0.5 gives 2 + 4 = 6 eyes, and a progress of 1 gives 10.
        int eyes = 2 + (int) (progress * 8);
        for (int i = 0; i < eyes; i++) {
            surface(seed, i, side, scale, P);
            // Eye size is 0.045 to 0.09, times scale capped at 1.5, and grows in over progress 0
            // to 2/3 through min(1, progress * 1.5); at progress 0.4 that factor is 0.6.
            float es = (0.045F + 0.045F * Noise.hash01(seed, i, 5, 41)) * Math.min(1.5F, scale) * Math.min(1F, progress * 1.5F);
            // Unit direction from the eye to the look point; a near-zero length is replaced by 1
            // so the division stays finite.
            float nx = cx - P[0];
            float ny = cy - P[1];
            float nz = cz - P[2];
            float nl = Mth.m_14116_(nx * nx + ny * ny + nz * nz);
            if (nl < 0.001F) nl = 1F;
            nx /= nl;
            ny /= nl;
            nz /= nl;
            // The eyeball is pushed out by 0.3 of its size along the face normal, and the pupil on
            // the next line sits 0.75 of the eye size toward the look point.
            M.blob(P[0] + P[3] * es * 0.3F, P[1], P[2] + P[5] * es * 0.3F, es, es, es, 6, 9, 0.03F, 3.0F, i, 0.95F, 0.9F, 0.85F, 0.7F, (float) Math.PI);
            M.blob(P[0] + nx * es * 0.75F, P[1] + ny * es * 0.75F, P[2] + nz * es * 0.75F, es * 0.5F, es * 0.5F, es * 0.5F, 5, 8, 0.0F, 3.0F, i, 0.5F, 0.03F, 0.05F, 0.0F, (float) Math.PI);
        }
        // One tumor at progress below 0.2, rising to 6 at progress 1.
        int tumors = 1 + (int) (progress * 5);
        for (int i = 0; i < tumors; i++) {
            surface(seed + 99, i, side, scale, P);
            // Tumor size is 0.06 to 0.14 times the capped scale, then multiplied linearly by
            // progress.
            float ts = (0.06F + 0.08F * Noise.hash01(seed, i, 7, 41)) * Math.min(1.5F, scale) * progress;
            M.blob(P[0] + P[3] * ts * 0.5F, P[1], P[2] + P[5] * ts * 0.5F, ts, ts * 0.9F, ts, 6, 9, 0.2F, 2.0F, seed + i, 0.8F, 0.35F, 0.35F, 1.0F, (float) Math.PI);
        }
        // There are no mouths up to a progress of 0.5, one mouth above 0.5 and two above 0.85.
        int mouths = progress > 0.5F ? 1 + (progress > 0.85F ? 1 : 0) : 0;
        for (int i = 0; i < mouths; i++) {
            surface(seed + 7, i, side, scale, P);
            // Mouth width depends only on the capped scale, not on progress.
            float w = 0.09F * Math.min(1.5F, scale);
            // The opening swings 0.3 either side of 0.4 over time; adding i puts the two mouths
            // out of phase.
            float open = 0.4F + 0.3F * Mth.m_14031_(time * 0.12F + i);
            M.blob(P[0] + P[3] * w * 0.3F, P[1], P[2] + P[5] * w * 0.3F, w, w * (0.4F + open), w * 0.6F, 6, 9, 0.05F, 2.0F, i, 0.16F, 0.02F, 0.04F, 0.0F, (float) Math.PI);
            // Five teeth at steps of 1.26 rad go just past a full turn; each is raised or lowered
            // by the wave of its angle times 0.8 of the width.
            for (int t = 0; t < 5; t++) {
                float a = t * 1.26F;
                float bx = P[0] + P[3] * w * 0.6F;
                float by = P[1] + Mth.m_14031_(a) * w * 0.8F;
                float bz = P[2] + P[5] * w * 0.6F;
                tubePts[0] = bx;
                tubePts[1] = by;
                tubePts[2] = bz;
                // The tip sits 0.03 * scale further out and is pulled vertically back toward the
                // mouth's middle, so upper and lower teeth point inward.
                tubePts[3] = bx + P[3] * 0.03F * scale;
                tubePts[4] = by - Mth.m_14031_(a) * 0.03F * scale;
                tubePts[5] = bz + P[5] * 0.03F * scale;
                tubeRadii[0] = 0.012F * scale;
                // The tip radius does not scale, so teeth on large blocks taper to the same fixed
                // point.
                tubeRadii[1] = 0.002F;
                for (int k = 0; k < 2; k++) {
                    tubeColors[k * 3] = 0.95F;
                    tubeColors[k * 3 + 1] = 0.92F;
                    tubeColors[k * 3 + 2] = 0.82F;
                }
                M.tube(tubePts, 2, 3, tubeRadii, tubeColors, 1.0F, -1);
            }
        }
    }
}
