package com.norvania.flungus.sim;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.util.Mth;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.shapes.VoxelShape;

/**
 * Caminhada do rastejador sobre as faces dos blocos.
 *
 * <p>O fungo anda ao longo da face do bloco em que está encostado, sem raycast.
 * A cada passo:</p>
 * <ol>
 *   <li>gira a tangente no plano da face;</li>
 *   <li>fluido à frente: para;</li>
 *   <li>posição-alvo dentro de um bloco: passa pra face desse bloco (quina côncava);</li>
 *   <li>senão, cola no chão da mesma face;</li>
 *   <li>sem chão e com ar ~0,6 abaixo: dobra pra face lateral do bloco
 *       (quina convexa).</li>
 * </ol>
 *
 * <p>As contas são em double.</p>
 */
public final class Crawl {

    /** Estado do rastejador. */
    public static final class Walker {
        public double x, y, z;                   // posição
        public double tx = 1, ty = 0, tz = 0;    // tangente (direção da caminhada)
        public Direction n = Direction.UP;       // face em que está colado (absoluta)
    }

    private Crawl() {}

    private static boolean solid(Level lv, BlockPos.MutableBlockPos mp, int x, int y, int z) {
        mp.m_122178_(x, y, z);
        // Unloaded cells count as solid, so the walker treats them as a wall instead of stepping
        // in; fluid() reports them as dry.
        if (!lv.m_46805_(mp)) return true; // fora da área carregada
        BlockState s = lv.m_8055_(mp);
        // Any non-empty collision shape is solid, so partial blocks count.
        return !s.m_60812_(lv, mp).m_83281_();
    }

    private static boolean fluid(Level lv, BlockPos.MutableBlockPos mp, int x, int y, int z) {
        mp.m_122178_(x, y, z);
        return lv.m_46805_(mp) && !lv.m_8055_(mp).m_60819_().m_76178_();
    }

    /** Coordenada absoluta da face de (x,y,z) voltada pra direção d. */
    private static double face(Level lv, BlockPos.MutableBlockPos mp,
                               int x, int y, int z, Direction d) {
        mp.m_122178_(x, y, z);
        VoxelShape sh = lv.m_8055_(mp).m_60812_(lv, mp);
        Direction.Axis ax = d.m_122434_();
        double base = ax == Direction.Axis.X ? x : ax == Direction.Axis.Y ? y : z;
        boolean pos = d.m_122421_() == Direction.AxisDirection.POSITIVE;
        // An empty shape falls back to the full unit cube.
        if (sh.m_83281_()) return base + (pos ? 1 : 0);
        // The shape's real bounds are used: the top of a bottom slab at y = 64 is 64.5.
        return base + (pos ? sh.m_83297_(ax) : sh.m_83288_(ax));
    }

    /** Whether q lies on the open side, along d, of the shape in cell (x,y,z): above a slab's top. */
    private static boolean open(Level lv, BlockPos.MutableBlockPos mp, int x, int y, int z, double[] q, Direction d) {
        int i = d.m_122434_() == Direction.Axis.X ? 0 : d.m_122434_() == Direction.Axis.Y ? 1 : 2;
        return d.m_122421_().m_122540_() * (q[i] - face(lv, mp, x, y, z, d)) >= 0;
    }

    /** Cola (q) num bloco sólido na face dir, procurando até 2 blocos. */
    private static boolean snap(Level lv, BlockPos.MutableBlockPos mp, double[] q, Direction n) {
        // q's own cell counts only where q lies on the open side of a partial block in it; then
        // the cells 1 and 2 steps against the normal. For UP with q.y = 65.05, it checks y = 65
        // (a slab there), then 64, then 63.
        int sgn = n.m_122421_().m_122540_();
        Direction.Axis ax = n.m_122434_();
        int cx = Mth.m_14107_(q[0]), cy = Mth.m_14107_(q[1]), cz = Mth.m_14107_(q[2]);
        for (int k = 0; k <= 2; k++) {
            int sx = cx, sy = cy, sz = cz;
            if (ax == Direction.Axis.X) sx -= sgn * k;
            else if (ax == Direction.Axis.Y) sy -= sgn * k;
            else sz -= sgn * k;
            if (solid(lv, mp, sx, sy, sz) && (k > 0 || open(lv, mp, sx, sy, sz, q, n))) {
                double f = face(lv, mp, sx, sy, sz, n);
                int i = ax == Direction.Axis.X ? 0 : ax == Direction.Axis.Y ? 1 : 2;
                // The 0.05 offset off the face keeps floor(q) in the open cell, or over the
                // partial block in its own cell: 65 + 0.05 floors to 65. On false, q is left
                // unchanged.
                q[i] = f + sgn * 0.05;
                return true;
            }
        }
        return false;
    }

    // ── Bússola: curvar a tangente em torno da normal ───────────────────────

    /** Gira a tangente no plano da face em {@code ang} radianos. */
    public static void rotate(Walker w, double ang) {
        double c = Math.cos(ang), s = Math.sin(ang);
        double nx = w.n.m_122429_(), ny = w.n.m_122430_(), nz = w.n.m_122431_();
        // This is n × t. With t in the face plane, t·cos + (n×t)·sin rotates t about n.
        // signedAngle uses the same sign, so rotate(w, signedAngle(...)) turns toward the target.
        double cxr = ny * w.tz - nz * w.ty;
        double cyr = nz * w.tx - nx * w.tz;
        double czr = nx * w.ty - ny * w.tx;
        w.tx = w.tx * c + cxr * s;
        w.ty = w.ty * c + cyr * s;
        w.tz = w.tz * c + czr * s;
        double l = Math.sqrt(w.tx * w.tx + w.ty * w.ty + w.tz * w.tz);
        // Renormalizing stops length drift over many turns.
        if (l > 1e-9) { w.tx /= l; w.ty /= l; w.tz /= l; }
    }

    /** Ângulo orientado entre a tangente e a direção dada, projetada no
     *  plano da face. */
    public static double signedAngle(Walker w, double dx, double dy, double dz) {
        double nx = w.n.m_122429_(), ny = w.n.m_122430_(), nz = w.n.m_122431_();
        double dn = dx * nx + dy * ny + dz * nz;
        double px = dx - nx * dn, py = dy - ny * dn, pz = dz - nz * dn;
        double pl = Math.sqrt(px * px + py * py + pz * pz);
        // A direction almost along the normal has no heading in the plane, so it reads as 0.
        if (pl < 0.001) return 0;
        double cxr = ny * w.tz - nz * w.ty;
        double cyr = nz * w.tx - nx * w.tz;
        double czr = nx * w.ty - ny * w.tx;
        return Math.atan2(cxr * px + cyr * py + czr * pz, w.tx * px + w.ty * py + w.tz * pz);
    }

    /**
     * Um passo de caminhada. Atualiza o Walker (tangente, face e posição).
     *
     * @return 1 = passo normal · 2 = curva de quina · 0 = beco (parou, repensa)
     */
    public static int step(Level lv, Walker w, double step, double turn) {
        rotate(w, turn);
        BlockPos.MutableBlockPos mp = new BlockPos.MutableBlockPos();
        double nx = w.n.m_122429_(), ny = w.n.m_122430_(), nz = w.n.m_122431_();

        double qx = w.x + w.tx * step, qy = w.y + w.ty * step, qz = w.z + w.tz * step;
        int cx = Mth.m_14107_(qx), cy = Mth.m_14107_(qy), cz = Mth.m_14107_(qz);

        // Fluid is checked before solid, so a waterlogged block halts the walker instead of being
        // climbed.
        if (fluid(lv, mp, cx, cy, cz)) return 0;

        // A target over a partial block in its cell, on the face's open side, is no wall.
        if (solid(lv, mp, cx, cy, cz) && !open(lv, mp, cx, cy, cz, new double[] {qx, qy, qz}, w.n)) {
            // Face do bloco voltada contra a caminhada; no mesmo eixo da
            // normal atual não há curva possível.
            Direction wall = Direction.m_122372_((float) -w.tx, (float) -w.ty, (float) -w.tz);
            // A wall on the normal's axis would be the surface itself, so there is no turn to
            // make.
            if (wall.m_122434_() == w.n.m_122434_()) return 0;
            double[] q = {w.x, w.y, w.z};
            // The snap starts from the current position, not the blocked target.
            if (!snap(lv, mp, q, wall)) return 0;
            Direction old = w.n;
            w.n = wall;
            // The new tangent is the old normal. On the floor (UP) facing an east wall: n becomes
            // WEST, tangent +Y, so it climbs.
            w.tx = old.m_122429_(); w.ty = old.m_122430_(); w.tz = old.m_122431_();
            w.x = q[0]; w.y = q[1]; w.z = q[2];
            return 2;
        }

        // Mesma face: cola no chão à frente.
        double[] q = {qx, qy, qz};
        if (snap(lv, mp, q, w.n)) {
            w.x = q[0]; w.y = q[1]; w.z = q[2];
            return 1;
        }

        // Sem chão à frente: se há ar 0,6 abaixo, dobra pra face lateral.
        double[] q4 = {qx - nx * 0.6, qy - ny * 0.6, qz - nz * 0.6};
        int bx = Mth.m_14107_(q4[0]), by = Mth.m_14107_(q4[1]), bz = Mth.m_14107_(q4[2]);
        // Air, and not fluid, must be below the target before wrapping around the edge.
        if (!solid(lv, mp, bx, by, bz) && !fluid(lv, mp, bx, by, bz)) {
            Direction side = Direction.m_122372_(
                    (float) w.tx, (float) w.ty, (float) w.tz);
            if (side.m_122434_() == w.n.m_122434_()) return 0;
            if (!snap(lv, mp, q4, side)) return 0;
            w.n = side;
            // Walking east off a top face: n becomes EAST and the tangent becomes -Y.
            w.tx = -nx; w.ty = -ny; w.tz = -nz; // segue descendo pela nova face
            w.x = q4[0]; w.y = q4[1]; w.z = q4[2];
            return 2;
        }
        return 0;
    }
}
