/*
 * Turns procedural shapes into quad vertices. begin stores the vertex consumer, matrices, overlay,
 * level, world origin, minimum light and fade amount, and tube, blob and blobYaw write quads
 * through vertex using that state, so begin must run before any of them. Positions passed to the
 * shape methods are offsets from the origin given to begin; the origin is used only to sample
 * light. Scratch arrays for rings and blob grids start empty, grow when needed and are reused, so
 * each call overwrites the last call's data. rad and col hand out fixed buffers that callers fill
 * and pass back into tube, as EyeRenderer does for its tail.
 */
package com.norvania.flungus.client;

import com.norvania.flungus.util.Noise;
import com.mojang.blaze3d.vertex.VertexConsumer;

import net.minecraft.client.renderer.LevelRenderer;
import net.minecraft.client.renderer.LightTexture;
import net.minecraft.core.BlockPos;
import net.minecraft.util.Mth;
import net.minecraft.world.level.Level;

import org.joml.Matrix3f;
import org.joml.Matrix4f;

/** Builds procedural tube and blob meshes as quads into a vertex consumer. */
final class Mesher {
    /**
     * Render state set by begin and read by every vertex call; it keeps the previous begin's
     * values until replaced.
     */
    private VertexConsumer vc;
    private Matrix4f pm;
    private Matrix3f nm;
    private int overlay;
    private int glow;            // minimum block light
    private Level level;
    /**
     * World position of the mesh origin, added to offsets only when sampling light.
     */
    private double ox, oy, oz;
    private float dead;          // 0..1 blend toward a dull grey-brown
    private boolean tex;         // sample the bound texture instead of its centre texel
    private final BlockPos.MutableBlockPos mutablePos = new BlockPos.MutableBlockPos();

    /**
     * Grow-only buffers: each is reallocated only when a call needs more room, and then keeps that
     * size.
     */
    private float[] ringP = new float[0];   // scratch rings for tubes
    private float[] ringN = new float[0];
    private int[] ringL = new int[0];

    private float[] blobPos = new float[0]; // scratch vertex grid for blobs
    private float[] blobNormal = new float[0];
    private float[] blobCol = new float[0];

    /**
     * Room for 160 tube rings, so a tube fed from rad() and col() can have at most 160 points.
     */
    private final float[] sharedRad = new float[160];

    /**
     * Three colour components per ring, matching the 160 entries of sharedRad.
     */
    private final float[] sharedCol = new float[480];

    void begin(VertexConsumer vc, Matrix4f pm, Matrix3f nm, int overlay, Level level, double ox, double oy, double oz, int glow, float dead) {
        this.vc = vc; this.pm = pm; this.nm = nm; this.overlay = overlay;
        this.level = level; this.ox = ox; this.oy = oy; this.oz = oz; this.glow = glow; this.dead = dead;
    }

    /** While on, texture coordinates follow the vertex position, so the bound texture shows. */
    void setTex(boolean on) { this.tex = on; }

    /**
     * Each call returns the same array, so data left by a previous caller stays until it is
     * overwritten.
     */
    float[] rad() { return sharedRad; }
    float[] col() { return sharedCol; }

    /** Packed block light/sky at a render-space offset from the mesh origin. */
    int light(float x, float y, float z) {
        // Adding half a block to y before flooring shifts the sample up, so a point at height 9.6
        // reads light from block 10.
        int packed = LevelRenderer.m_109541_(level, mutablePos.m_122178_(Mth.m_14107_(ox + x), Mth.m_14107_(oy + y + 0.5), Mth.m_14107_(oz + z)));
        // Only block light is raised to glow, and sky light passes through unchanged. With block
        // light 2 and glow 8, the result carries 8.
        return LightTexture.m_109885_(Math.max(LightTexture.m_109883_(packed), glow), LightTexture.m_109894_(packed));
    }

    private void vertex(float x, float y, float z, float r, float g, float b, float nx, float ny, float nz, int light) {
        // Shading runs from 0.78 for a downward normal, through 0.89 for a sideways one, to 1.0
        // facing up.
        float sh = 0.78f + 0.22f * (ny * 0.5f + 0.5f);   // cheap top-light shading
        r *= sh; g *= sh; b *= sh;
        if (dead > 0f) { // fades toward a dull grey-brown
            // At dead 1 the colour becomes exactly 0.30, 0.25, 0.18 whatever the input; at 0.5 it
            // lands halfway there.
            r += (0.30f - r) * dead;
            g += (0.25f - g) * dead;
            b += (0.18f - b) * dead;
        }
        // Without tex, UV is fixed at the texture centre, so the look comes from vertex colour
        // alone; with it, the texture repeats every two blocks along x+z and y.
        float u = tex ? (x + z) * 0.5f - Mth.m_14107_((x + z) * 0.5f) : 0.5f;
        // With x+z at 3, u is 1.5 minus 1, so 0.5; negative sums also land in 0..1 because
        // flooring rounds down.
        float v = tex ? y * 0.5f - Mth.m_14107_(y * 0.5f) : 0.5f;
        vc.m_252986_(pm, x, y, z).m_85950_(r, g, b, 1f).m_7421_(u, v).m_86008_(overlay).m_85969_(light).m_252939_(nm, nx, ny, nz).m_5752_();
    }

    /**
     * Sweeps rings of the given radii along a polyline and closes the last end with a pointed cap. {@code flat} scales
     * the ring height; a {@code fixedLight} of 0 or more replaces the sampled light.
     */
    void tube(float[] p, int n, int sides, float[] rad, float[] col, float flat, int fixedLight) {
        // A single point gives no direction, so nothing is drawn; rad must hold at least n entries
        // and col at least n*3.
        if (n < 2) return;
        // ringP and ringN hold one xyz per side per ring; ringL holds one light value per ring.
        if (ringP.length < n * sides * 3) { ringP = new float[n * sides * 3]; ringN = new float[n * sides * 3]; }
        if (ringL.length < n) ringL = new int[n];
        // The last tangent defaults to straight up and is overwritten at each ring; the end cap
        // uses it.
        float nx = 0, ny = 0, nz = 0, ltx = 0, lty = 1, ltz = 0;
        for (int i = 0; i < n; i++) {
            // Inner points take the central difference; the first and last points take the
            // one-sided difference to their single neighbour.
            int prev = Math.max(0, i - 1), next = Math.min(n - 1, i + 1);
            float tx = p[next * 3] - p[prev * 3];
            float ty = p[next * 3 + 1] - p[prev * 3 + 1];
            float tz = p[next * 3 + 2] - p[prev * 3 + 2];
            float tl = Mth.m_14116_(tx * tx + ty * ty + tz * tz);
            // Coincident neighbours would divide by zero, so the tangent falls back to up.
            if (tl < 1e-5f) { tx = 0; ty = 1; tz = 0; } else { tx /= tl; ty /= tl; tz /= tl; }
            if (i == 0) {
                // initial normal: the world axis least aligned with the tangent, made perpendicular to it
                float ax = Math.abs(tx), ay = Math.abs(ty), az = Math.abs(tz);
                float ux = 0, uy = 0, uz = 0;
                // For a straight-up tangent, ay is largest and ax ties az, so x is chosen and the
                // first normal is (1, 0, 0).
                if (ay <= ax && ay <= az) uy = 1; else if (ax <= az) ux = 1; else uz = 1;
                float d = ux * tx + uy * ty + uz * tz;
                nx = ux - tx * d; ny = uy - ty * d; nz = uz - tz * d;
            } else { // carry the previous normal along, re-projected against the new tangent
                // Removing only the tangent component keeps each ring's orientation close to the
                // last one, so the tube does not twist around its axis between rings.
                float d = nx * tx + ny * ty + nz * tz;
                nx -= tx * d; ny -= ty * d; nz -= tz * d;
            }
            float nl = Mth.m_14116_(nx * nx + ny * ny + nz * nz);
            // If the carried normal ends up parallel to the tangent, it shrinks to zero length and
            // x is used instead.
            if (nl < 1e-5f) { nx = 1; ny = 0; nz = 0; } else { nx /= nl; ny /= nl; nz /= nl; }
            // The binormal is tangent cross normal, which completes the frame the ring is laid out
            // in.
            float bx = ty * nz - tz * ny, by = tz * nx - tx * nz, bz = tx * ny - ty * nx;
            float r = rad[i];
            for (int s = 0; s < sides; s++) {
                float ang = s * (6.2831855f / sides), c = Mth.m_14089_(ang), sn = Mth.m_14031_(ang);
                float ex = nx * c + bx * sn, ey = ny * c + by * sn, ez = nz * c + bz * sn;
                int k = (i * sides + s) * 3;
                ringN[k] = ex; ringN[k + 1] = ey; ringN[k + 2] = ez;
                ringP[k] = p[i * 3] + ex * r;
                // flat squashes only the vertical offset of the ring; the stored normals are not
                // squashed.
                ringP[k + 1] = p[i * 3 + 1] + ey * r * flat;
                ringP[k + 2] = p[i * 3 + 2] + ez * r;
            }
            // A fixedLight of -1, as the eye's tail passes, samples light at each ring centre.
            ringL[i] = fixedLight >= 0 ? fixedLight : light(p[i * 3], p[i * 3 + 1], p[i * 3 + 2]);
            ltx = tx; lty = ty; ltz = tz;
        }
        // Each segment emits one quad per side, taking colour and light from the ring each corner
        // belongs to, so both blend along the tube.
        for (int i = 0; i < n - 1; i++) {
            int la = ringL[i], lb = ringL[i + 1];
            for (int s = 0; s < sides; s++) {
                // Wraps the last side back to side 0 to close the ring.
                int s2 = (s + 1) % sides;
                int k0 = (i * sides + s) * 3, k1 = (i * sides + s2) * 3;
                int k2 = ((i + 1) * sides + s2) * 3, k3 = ((i + 1) * sides + s) * 3;
                vertex(ringP[k0], ringP[k0 + 1], ringP[k0 + 2], col[i * 3], col[i * 3 + 1], col[i * 3 + 2], ringN[k0], ringN[k0 + 1], ringN[k0 + 2], la);
                vertex(ringP[k1], ringP[k1 + 1], ringP[k1 + 2], col[i * 3], col[i * 3 + 1], col[i * 3 + 2], ringN[k1], ringN[k1 + 1], ringN[k1 + 2], la);
                vertex(ringP[k2], ringP[k2 + 1], ringP[k2 + 2], col[(i + 1) * 3], col[(i + 1) * 3 + 1], col[(i + 1) * 3 + 2], ringN[k2], ringN[k2 + 1], ringN[k2 + 2], lb);
                vertex(ringP[k3], ringP[k3 + 1], ringP[k3 + 2], col[(i + 1) * 3], col[(i + 1) * 3 + 1], col[(i + 1) * 3 + 2], ringN[k3], ringN[k3 + 1], ringN[k3 + 2], lb);
            }
        }
        // pointed cap past the last ring, along the final tangent
        int e = n - 1;
        // Thin ends get no cap: the eye's tail ends at radius max(0.012, 0.10*0.1) = 0.012, below
        // 0.015, so it stays open.
        if (rad[e] > 0.015f) {
            // The apex sits 0.6 radii beyond the last point along the final tangent, and it uses
            // the last ring's colour and light.
            float cx = p[e * 3] + ltx * rad[e] * 0.6f, cy = p[e * 3 + 1] + lty * rad[e] * 0.6f, cz = p[e * 3 + 2] + ltz * rad[e] * 0.6f;
            int le = ringL[e];
            for (int s = 0; s < sides; s++) {
                int s2 = (s + 1) % sides;
                int k0 = (e * sides + s) * 3, k1 = (e * sides + s2) * 3;
                vertex(ringP[k0], ringP[k0 + 1], ringP[k0 + 2], col[e * 3], col[e * 3 + 1], col[e * 3 + 2], ltx, lty, ltz, le);
                vertex(ringP[k1], ringP[k1 + 1], ringP[k1 + 2], col[e * 3], col[e * 3 + 1], col[e * 3 + 2], ltx, lty, ltz, le);
                // The apex is emitted twice so each triangle of the cone still fills a four-vertex
                // quad; every cap vertex uses the final tangent as its normal.
                vertex(cx, cy, cz, col[e * 3], col[e * 3 + 1], col[e * 3 + 2], ltx, lty, ltz, le);
                vertex(cx, cy, cz, col[e * 3], col[e * 3 + 1], col[e * 3 + 2], ltx, lty, ltz, le);
            }
        }
    }

    /** Noise-displaced lat-lon ellipsoid, swept from the top down to {@code thetaMax}, with ridged vein colouring. */
    void blob(float cx, float cy, float cz, float rx, float ry, float rz, int lat, int lon, float amp, float freq, int seed, float r, float g, float b, float vein, float thetaMax) {
        // Same as blobYaw with no rotation.
        blobYaw(cx, cy, cz, rx, ry, rz, lat, lon, amp, freq, seed, r, g, b, vein, thetaMax, 0f);
    }

    void blobYaw(float cx, float cy, float cz, float rx, float ry, float rz, int lat, int lon, float amp, float freq, int seed, float r, float g, float b, float vein, float thetaMax, float yaw) {
        // The normal maths divides by each radius, so a blob with a near-zero radius is dropped.
        if (rx < 1e-4f || ry < 1e-4f || rz < 1e-4f) return;
        // One extra column repeats the seam at the full turn, so the last quad of each row closes
        // the surface; a 10 by 16 grid stores 11*17 = 187 vertices.
        int cols = lon + 1, count = (lat + 1) * cols;
        if (blobPos.length < count * 3) { blobPos = new float[count * 3]; blobNormal = new float[count * 3]; blobCol = new float[count * 3]; }
        float cosYaw = Mth.m_14089_(yaw), sinYaw = Mth.m_14031_(yaw);
        for (int i = 0; i <= lat; i++) {
            // Theta starts at 0, the top pole where dy is 1, and ends at thetaMax; pi sweeps the
            // whole ellipsoid.
            float th = thetaMax * i / lat, st = Mth.m_14031_(th), ct = Mth.m_14089_(th);
            for (int j = 0; j <= lon; j++) {
                float ph = 6.2831855f * j / lon;
                float dx = st * Mth.m_14089_(ph), dy = ct, dz = st * Mth.m_14031_(ph);
                float nn = Noise.n3(dx * freq + seed * 0.37f, dy * freq, dz * freq, seed);
                // The noise value moves the radius by up to amp around 1; with amp 0.03 and nn
                // 0.75 the factor is 1.015.
                float rad = 1f + amp * (nn * 2f - 1f);
                int k = (i * cols + j) * 3;
                float lx = dx * rx * rad, ly = dy * ry * rad, lz = dz * rz * rad;
                blobPos[k] = cx + lx * cosYaw - lz * sinYaw;        // yaw about the y axis
                blobPos[k + 1] = cy + ly;
                blobPos[k + 2] = cz + lx * sinYaw + lz * cosYaw;
                // This is the normal of the undisplaced ellipsoid, found by dividing each unit
                // direction by its radius; the noise bump does not change it.
                float ax = dx / rx, ay = dy / ry, az = dz / rz;
                float al = Mth.m_14116_(ax * ax + ay * ay + az * az);
                if (al < 1e-6f) al = 1f;
                ax /= al; ay /= al; az /= al;
                blobNormal[k] = ax * cosYaw - az * sinYaw;
                blobNormal[k + 1] = ay;
                blobNormal[k + 2] = ax * sinYaw + az * cosYaw;
                // ridged noise marks veins; colour blends toward a vein red where ridges are sharp
                float ridge = 1f - Math.abs(Noise.n3(dx * freq * 2.3f + 9f, dy * freq * 2.3f, dz * freq * 2.3f, seed + 5) * 2f - 1f);
                // Raising the ridge to the eighth power keeps only sharp crests: 0.9 gives about
                // 0.43 and 0.5 gives about 0.004.
                float r2 = ridge * ridge, r4 = r2 * r2, r8 = r4 * r4;
                float mott = 0.90f + 0.20f * nn;
                // Capped at 1; with the eyeball's vein of 0.90, the cap is reached once r8 is
                // about 0.74 or more.
                float vm = Math.min(1f, r8 * vein * 1.5f);
                // vm 0 keeps the mottled base colour, and vm 1 gives the vein red 0.60, 0.18,
                // 0.16.
                blobCol[k]     = Mth.m_14179_(vm, r * mott, 0.60f);
                blobCol[k + 1] = Mth.m_14179_(vm, g * mott, 0.18f);
                blobCol[k + 2] = Mth.m_14179_(vm, b * mott, 0.16f);
            }
        }
        // One light sample at the blob centre is shared by all of its vertices.
        int light = light(cx, cy, cz);
        for (int i = 0; i < lat; i++) {
            for (int j = 0; j < lon; j++) {
                // Corners go A at (i, j), B one step along the row, C diagonally below B and D
                // directly below A, so each grid cell becomes one quad.
                int kA = (i * cols + j) * 3, kB = kA + 3, kC = kA + cols * 3 + 3, kD = kA + cols * 3;
                vertex(blobPos[kA], blobPos[kA + 1], blobPos[kA + 2], blobCol[kA], blobCol[kA + 1], blobCol[kA + 2], blobNormal[kA], blobNormal[kA + 1], blobNormal[kA + 2], light);
                vertex(blobPos[kB], blobPos[kB + 1], blobPos[kB + 2], blobCol[kB], blobCol[kB + 1], blobCol[kB + 2], blobNormal[kB], blobNormal[kB + 1], blobNormal[kB + 2], light);
                vertex(blobPos[kC], blobPos[kC + 1], blobPos[kC + 2], blobCol[kC], blobCol[kC + 1], blobCol[kC + 2], blobNormal[kC], blobNormal[kC + 1], blobNormal[kC + 2], light);
                vertex(blobPos[kD], blobPos[kD + 1], blobPos[kD + 2], blobCol[kD], blobCol[kD + 1], blobCol[kD + 2], blobNormal[kD], blobNormal[kD + 1], blobNormal[kD + 2], light);
            }
        }
    }

}
