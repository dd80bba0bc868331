/*
 * Builds every fungal creature's geometry procedurally each frame. m_7392_ picks a Layout by kind
 * and advances that creature's persistent Rig through updateRig, which keeps feet planted and
 * steps them in alternating groups. It then derives a smoothed body height and aggression blend
 * and hands off to drawBug, drawHost, drawWorm or drawMutant, which place parts relative to the
 * interpolated entity position and pass them to m. solve2 leaves its answer in the shared knee
 * array, which limb2 and the host claw code read straight after. Rigs live in a map keyed by
 * entity id and are swept when it grows large.
 */
package com.norvania.flungus.client;

import com.norvania.flungus.entity.FungalCreature;
import com.norvania.flungus.sim.Terrain;
import com.norvania.flungus.species.FungusSpecies;
import com.norvania.flungus.util.Noise;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.Mth;

/**
 * Procedural entity renderer with a stateful walk-cycle rig.
 *
 * <p>Each creature keeps persistent foot positions planted on the terrain
 * surface; a foot steps to its new rest spot only when the body has drifted
 * too far from it, alternating between step groups, so feet don't slide.
 * Geometry is built relative to the entity position.
 *
 * <p>State is per-entity and keyed by entity id; the map is pruned so despawned
 * creatures don't leak.
 */
public class CreatureRenderer extends EntityRenderer<FungalCreature> {

    /**
     * WHITE is returned by m_5478_ and is also the texture the render type is built from in
     * m_7392_.
     */
    private static final ResourceLocation WHITE =
            new ResourceLocation("minecraft", "textures/misc/white.png");

    // --- Rig layouts: foot X/Z offsets in body space (multiplied by scale) ---
    private static final class Layout {
        /**
         * The first lps entries of ox/oz are the feet on the positive-ox side and the rest mirror
         * them; group() and the side sign in the draw methods rely on that order. All lengths are
         * multiplied by the visual scale s where they are used.
         */
        final float[] ox;       // leg x offset (side)
        final float[] oz;       // leg z offset (front -> rear)
        final int lps;          // legs per side
        final float l1, l2;     // segment lengths (scaled)
        final float hip;        // hip height above foot
        final float step;       // allowed foot distance before stepping
        final float lift;       // step lift height (scaled)
        final float rx, ry, rz; // body half-extents at formation 1
        final float rad;        // leg tube radius

        Layout(float[] ox, float[] oz, int lps, float l1, float l2, float hip,
               float step, float lift, float rx, float ry, float rz, float rad) {
            this.ox = ox; this.oz = oz; this.lps = lps; this.l1 = l1; this.l2 = l2;
            this.hip = hip; this.step = step; this.lift = lift;
            this.rx = rx; this.ry = ry; this.rz = rz; this.rad = rad;
        }
    }

    /**
     * Six feet, three per side at z 0.14, 0 and -0.14. With lps 3, group() puts feet 0, 2, 4 in
     * one set and 1, 3, 5 in the other, so each step set spans both sides. WORM also gets this
     * layout: drawWorm draws no legs, but bodyY still comes from these feet.
     */
    private static final Layout SPORE = new Layout(
            new float[]{0.20f, 0.20f, 0.20f, -0.20f, -0.20f, -0.20f},
            new float[]{0.14f, 0.0f, -0.14f, 0.14f, 0.0f, -0.14f},
            3, 0.16f, 0.20f, 0.20f, 0.12f, 0.06f, 0.17f, 0.12f, 0.22f, 0.028f);

    /**
     * Eight feet, four per side; with lps 4 the groups are {0, 2, 5, 7} and {1, 3, 4, 6},
     * alternating along each side and opposite across the body.
     */
    private static final Layout CRAWL = new Layout(
            new float[]{0.4f, 0.4f, 0.4f, 0.4f, -0.4f, -0.4f, -0.4f, -0.4f},
            new float[]{0.36f, 0.12f, -0.12f, -0.36f, 0.36f, 0.12f, -0.12f, -0.36f},
            4, 0.45f, 0.62f, 0.62f, 0.30f, 0.22f, 0.34f, 0.22f, 0.52f, 0.06f);

    /**
     * Four feet with lps 2: group() pairs foot 0 (front, positive side) with foot 3 (rear, other
     * side), and foot 1 with foot 2, so diagonal pairs step together.
     */
    private static final Layout STALK = new Layout(
            new float[]{0.30f, 0.30f, -0.30f, -0.30f},
            new float[]{0.38f, -0.38f, 0.38f, -0.38f},
            2, 0.75f, 0.95f, 1.25f, 0.55f, 0.35f, 0.22f, 0.26f, 0.55f, 0.05f);

    /**
     * Two feet with lps 1, so foot 0 is group 0 and foot 1 is group 1 and the legs alternate; hip
     * 0.93 sits just under the 1.0 full reach of l1 + l2.
     */
    private static final Layout HOSTL = new Layout(
            new float[]{0.14f, -0.14f}, new float[]{0f, 0f},
            1, 0.50f, 0.50f, 0.93f, 0.42f, 0.18f, 0.22f, 0.42f, 0.14f, 0.075f);

    /** Mutable persistent rig for one creature. */
    private static final class Rig {
        // Current foot position (level coords) + step animation endpoints.
        final float[] fx = new float[8], fy = new float[8], fz = new float[8];
        /**
         * Every per-foot array has eight slots, enough for CRAWL and for the most genomeLayout can
         * give (four per side); only the first ox.length entries are touched.
         */
        final float[] ax = new float[8], ay = new float[8], az = new float[8]; // from
        final float[] bx = new float[8], by = new float[8], bz = new float[8]; // to
        /**
         * A value of -1 marks a planted foot; from 0 up it is progress through a step. updateRig
         * uses this sign both to start steps and to hold back the other group.
         */
        final float[] t = new float[8];
        Layout layout; // genome mutants vary per-entity – cached
        // Worm body chain.
        final float[] cx = new float[12], cz = new float[12];
        /**
         * Set by drawWorm once it has laid the chain out straight behind the entity.
         */
        boolean chainInit;
        /**
         * False until the first updateRig, which then plants every foot on the spot and takes no
         * velocity.
         */
        boolean init;
        /**
         * Tick time of the last updateRig; dt is measured from it.
         */
        float lastTime;
        /**
         * m_7392_ reads these for its own distance-moved figure before updateRig overwrites them.
         */
        float lastX, lastZ;
        /**
         * A stored 0 counts as unset, so the first render starts at the target height rather than
         * easing up from 0.
         */
        float bodyY;       // smoothed body height relative to the entity
        /**
         * Runs between 0 and 1; drawHost uses it to move the arms from hanging to reaching.
         */
        float agg;         // smoothed aggression blend
        /**
         * Holds frameCounter as of this rig's last render; the sweep in m_7392_ compares against
         * it.
         */
        long frame;        // last render frame, for pruning
    }

    private final Mesher m = new Mesher();
    /**
     * Keyed by e.m_19879_(). Entries are created on first render and leave only through the
     * size-triggered sweep.
     */
    private final Map<Integer, Rig> rigs = new HashMap<>();
    /**
     * Incremented once per creature render call rather than once per screen frame, so the 600 in
     * the sweep counts render calls across all creatures.
     */
    private long frameCounter;

    // Scratch buffers, reused to avoid per-frame allocations.
    private final float[] knee = new float[3];
    /**
     * knee holds solve2's result. lp/lr/lc hold limb2's three points (hip, knee, foot) as xyz
     * triples, with one radius and one RGB per point.
     */
    private final float[] lp = new float[9];
    private final float[] lr = new float[3];
    private final float[] lc = new float[9];
    /**
     * Sized for five points, the most any tube here uses (the host cordyceps stalks); each tube
     * build overwrites only the prefix it needs, so values never carry over meaningfully between
     * calls.
     */
    private final float[] tp = new float[15];
    private final float[] tr = new float[5];
    private final float[] tc = new float[15];

    public CreatureRenderer(EntityRendererProvider.Context ctx) {
        super(ctx);
        f_114477_ = 0.3f;
    }

    /**
     * The same texture for every kind and species.
     */
    @Override
    public ResourceLocation m_5478_(FungalCreature e) {
        return WHITE;
    }

    // =========================================================================
    // Rig maths
    // =========================================================================

    private static float ss(float x) {
        // The call passes x with bounds 0 and 1. On that range 3x² − 2x³ rises from 0 to 1, flat
        // at both ends; for example x 0.5 gives 0.5 and x 0.25 gives 0.15625.
        x = Mth.m_14036_(x, 0f, 1f);
        return x * x * (3f - 2f * x);
    }

    /** Smoothstep ramp over [a,b] → 0..1 part growth. */
    private static float part(float form, float a, float b) {
        // Requires a < b. Example: drawBug's bodyF is part(form, 0.30, 0.75); at form 0.5, (0.5 −
        // 0.3) / 0.45 ≈ 0.444, and ss turns that into about 0.417.
        return ss((form - a) / (b - a));
    }

    /** Even/odd alternate groups so step partners move together. */
    private static int group(int i, int lps) {
        // The i / lps term flips parity on the second side, so feet at the same position on
        // opposite sides land in opposite groups. For lps 3, indices 0..5 give 0, 1, 0, 1, 0, 1.
        return (i % lps + i / lps) & 1;
    }

    /** Terrain height at (x,z) near refY (refY if nothing is close). */
    private static float ground(FungalCreature e, float x, float refY, float z) {
        // Terrain.surface receives refY + 0.6 as its height argument, plus the fixed 2 and 3. A
        // NaN result falls back to refY, so callers get refY rather than NaN.
        double g = Terrain.surface(e.m_9236_(), x, refY + 0.6, z, 2, 3);
        return Double.isNaN(g) ? refY : (float) g;
    }

    /**
     * Two-bone IK knee solve: hip (hx,hy,hz) → foot (fx,fy,fz).
     * The knee bends toward the supplied direction (ux,uy,uz), projected off
     * the hip-to-foot axis.
     */
    private void solve2(float hx, float hy, float hz, float fx, float fy, float fz,
                        float l1, float l2, float ux, float uy, float uz) {
        // d is the hip-to-foot length, and all later steps work along its unit vector n.
        float dx = fx - hx, dy = fy - hy, dz = fz - hz;
        float d = Mth.m_14116_(dx * dx + dy * dy + dz * dz);
        // The 0.001 margin keeps d just under l1 + l2. At exactly full reach, a would equal l1 and
        // h would be 0; the margin leaves a small positive bend.
        float max = l1 + l2 - 0.001f;
        if (d > max) {              // unreachable: clamp to full reach
            float k = max / d;
            dx *= k; dy *= k; dz *= k;
            d = max;
        }
        if (d < 1e-4f) {            // foot at the hip: knee straight above
            knee[0] = hx; knee[1] = hy + l1; knee[2] = hz;
            return;
        }
        float nx = dx / d, ny = dy / d, nz = dz / d;
        // a is how far along n the knee's foot point lies, from the law of cosines on sides l1, l2
        // and d; h is the knee's distance off that axis. Example: l1 0.45, l2 0.62 and d 0.8 give
        // a ≈ 0.286 and h ≈ 0.347.
        float a = (l1 * l1 - l2 * l2 + d * d) / (2f * d);
        // Taking the max with 0 keeps rounding from producing a negative value under the root when
        // a² edges past l1².
        float h = Mth.m_14116_(Math.max(0f, l1 * l1 - a * a));
        // Bend axis: the supplied direction projected off the foot direction.
        float dot = ux * nx + uy * ny + uz * nz;
        float px = ux - nx * dot, py = uy - ny * dot, pz = uz - nz * dot;
        float pl = Mth.m_14116_(px * px + py * py + pz * pz);
        if (pl < 1e-4f) { px = 0f; py = 1f; pz = 0f; } // degenerate: knee up
        else { px /= pl; py /= pl; pz /= pl; }
        // The result goes into knee instead of being returned. limb2 and drawHost's claws read
        // knee straight after this call, so no other solve2 may run in between.
        knee[0] = hx + nx * a + px * h;
        knee[1] = hy + ny * a + py * h;
        knee[2] = hz + nz * a + pz * h;
    }

    /** Two-bone limb: IK-solved tube from hip through knee to foot. */
    private void limb2(float hx, float hy, float hz, float fx, float fy, float fz,
                       float l1, float l2, float ux, float uy, float uz,
                       float r0, float r1, float r2, float cr, float cg, float cb, float form) {
        // Parts under 0.02 formation build nothing and skip solve2, so knee keeps whatever the
        // previous solve left there.
        if (form < 0.02f) return;
        solve2(hx, hy, hz, fx, fy, fz, l1, l2, ux, uy, uz);
        lp[0] = hx; lp[1] = hy; lp[2] = hz;
        lp[3] = knee[0]; lp[4] = knee[1]; lp[5] = knee[2];
        lp[6] = fx; lp[7] = fy; lp[8] = fz;
        // Radii taper from hip (r0) to knee (r1) to foot (r2), and all shrink with form, so limbs
        // thicken as the creature forms.
        lr[0] = r0 * form; lr[1] = r1 * form; lr[2] = r2 * form;
        for (int i = 0; i < 3; i++) {
            lc[i * 3] = cr; lc[i * 3 + 1] = cg; lc[i * 3 + 2] = cb;
        }
        m.tube(lp, 3, 5, lr, lc, 1f, -1);
    }

    /**
     * Advance the rig one frame: estimate velocity, trigger steps for planted
     * feet that drifted too far, and animate in-flight steps. Body axes:
     * right = (sx,sz) = (cos,sin)(yaw), forward = (fx,fz) = (-sin,cos)(yaw).
     */
    private void updateRig(Rig r, FungalCreature e, Layout L, float s,
                           float ex, float ey, float ez, float time,
                           float fx, float fz, float sx, float sz) {
        // dt is tick time since the previous update, passed with bounds 0 and 3. Velocity is only
        // taken once init is set, so the first frame contributes none.
        float dt = Mth.m_14036_(time - r.lastTime, 0f, 3f);
        r.lastTime = time;
        float vx = 0f, vz = 0f;
        if (r.init && dt > 0f) {
            vx = (ex - r.lastX) / dt;
            vz = (ez - r.lastZ) / dt;
        }
        // Stored after use so the next frame measures from here; m_7392_ has already read the old
        // values before this call.
        r.lastX = ex; r.lastZ = ez;
        // Speed in blocks per tick; it only changes how fast a step plays.
        float spd = Mth.m_14116_(vx * vx + vz * vz);

        int n = L.ox.length;
        for (int i = 0; i < n; i++) {
            // The rest spot is the foot's body-space offset turned onto the right and forward
            // axes, plus three ticks of velocity, so a moving creature aims its feet ahead.
            // Example: SPORE foot 0 at s 1, with right (1,0), forward (0,1) and vz 0.1, rests at
            // ex + 0.20, ez + 0.14 + 0.3.
            float rx = ex + sx * L.ox[i] * s + fx * L.oz[i] * s + vx * 3f;
            float rz = ez + sz * L.ox[i] * s + fz * L.oz[i] * s + vz * 3f;
            if (!r.init) {                      // first frame: plant on the spot
                r.fx[i] = rx; r.fz[i] = rz;
                r.fy[i] = ground(e, rx, ey, rz);
                r.t[i] = -1f;
                continue;
            }
            // Step trigger: lift when far from the rest spot and no foot of the
            // other group is mid-step, unless badly over-extended.
            if (r.t[i] < 0f) {
                // Only planted feet check their drift, and only horizontally.
                float dx = r.fx[i] - rx, dz = r.fz[i] - rz;
                float d = Mth.m_14116_(dx * dx + dz * dz);
                // The threshold scales with s. For SPORE at s 1 a foot wants to step past 0.12 and
                // forces its step past 0.216 (×1.8), even while the other group is still in the
                // air.
                if (d > L.step * s) {
                    boolean other = false;
                    int g = group(i, L.lps);
                    // Feet of the same group may lift together; only a mid-step foot (t ≥ 0) of
                    // the other group holds this one back.
                    for (int k = 0; k < n; k++) {
                        if (k != i && r.t[k] >= 0f && group(k, L.lps) != g) { other = true; break; }
                    }
                    if (!other || d > L.step * s * 1.8f) {
                        // The step starts from the foot's current spot. The target height is
                        // sampled from ground() once, at lift-off, and is not re-read during the
                        // step.
                        r.ax[i] = r.fx[i]; r.ay[i] = r.fy[i]; r.az[i] = r.fz[i];
                        r.bx[i] = rx; r.bz[i] = rz;
                        r.by[i] = ground(e, rx, ey, rz);
                        r.t[i] = 0f;
                    }
                }
            }
            // Animate the in-flight step: move to the target, lift in the middle.
            if (r.t[i] >= 0f) {
                // Progress per tick is 0.22 plus up to 0.5 from speed. Standing still, a step
                // takes about 4.5 ticks (1/0.22); at 0.2 blocks per tick or faster, about 1.4
                // ticks (1/0.72).
                r.t[i] += dt * (0.22f + Math.min(0.5f, spd * 2.5f));
                // Position uses t capped at 1 even when the accumulated progress overshoots.
                float t = Math.min(1f, r.t[i]);
                r.fx[i] = Mth.m_14179_(t, r.ax[i], r.bx[i]);
                r.fz[i] = Mth.m_14179_(t, r.az[i], r.bz[i]);
                r.fy[i] = Mth.m_14179_(t, r.ay[i], r.by[i]) + Mth.m_14031_(t * 3.1415927f) * L.lift * s;
                // On finishing, the foot is set exactly on its target and marked planted, which
                // frees the other group to step.
                if (r.t[i] >= 1f) {
                    r.fx[i] = r.bx[i]; r.fz[i] = r.bz[i]; r.fy[i] = r.by[i];
                    r.t[i] = -1f;
                }
            }
        }
        // Set only after the loop, so every foot took the planting branch on the first call.
        r.init = true;
    }

    // =========================================================================
    // Render
    // =========================================================================

    @Override
    public void m_7392_(FungalCreature e, float yawIn, float pt, PoseStack ps, MultiBufferSource bufs, int light) {
        FungalCreature.Kind kind = e.getKind();
        FungusSpecies sp = e.getSpecies();
        float form = e.getFormation();
        // Ramps as (e.f_20919_ + pt) / 20 with bounds 0 and 1 passed; at 10 ticks it reads 0.5,
        // and s then shrinks by 20%.
        float death = e.f_20919_ > 0 ? Mth.m_14036_((e.f_20919_ + pt) / 20f, 0f, 1f) : 0f;
        float s = e.getVisualScale() * (1f - 0.4f * death);
        // Tick time including the partial tick; the gait, sway and pulses all run on it.
        float time = e.f_19797_ + pt;
        float yaw = (float) Math.toRadians(Mth.m_14189_(pt, e.f_20884_, e.f_20883_));

        // Body frame axes.
        float fx = -Mth.m_14031_(yaw), fz = Mth.m_14089_(yaw);   // forward
        float sx = Mth.m_14089_(yaw), sz = Mth.m_14031_(yaw);    // right

        // Entity position this frame in level coords.
        float ex = (float) Mth.m_14139_(pt, e.f_19854_, e.m_20185_());
        float ey = (float) Mth.m_14139_(pt, e.f_19855_, e.m_20186_());
        float ez = (float) Mth.m_14139_(pt, e.f_19856_, e.m_20189_());

        // Gives each creature a distinct seed for its blobs, shifted by the species ordinal.
        int seed = e.m_19879_() * 7919 + sp.ordinal();
        Rig r = rigs.computeIfAbsent(e.m_19879_(), k -> new Rig());

        Layout L;
        switch (kind) {
            case SPORELING, WORM -> L = SPORE;
            case CRAWLER -> L = CRAWL;
            case STALKER -> L = STALK;
            case MUTANT -> {
                // genomeLayout allocates new arrays, so its result is kept on the rig instead of
                // being rebuilt every frame.
                if (r.layout == null) r.layout = genomeLayout(e.getGenome());
                L = r.layout;
            }
            // HOST and BRUTE reach this branch, so drawHost always gets HOSTL's two feet.
            default -> L = HOSTL;
        }

        // Mark the rig as seen this frame and prune states of long-gone
        // creatures (cheap: only sweeps when the map is suspiciously large).
        r.frame = ++frameCounter;
        // Nothing is swept below 257 rigs. Above that, any rig not rendered within the last 600
        // render calls is dropped.
        if (rigs.size() > 256) rigs.values().removeIf(o -> frameCounter - o.frame > 600L);

        // Distance moved since the last render, read before updateRig stores this position.
        float spd = Mth.m_14116_((ex - r.lastX) * (ex - r.lastX) + (ez - r.lastZ) * (ez - r.lastZ));
        // Must run before the foot heights are averaged below, so the body follows this frame's
        // feet.
        updateRig(r, e, L, s, ex, ey, ez, time, fx, fz, sx, sz);

        // Body height from the average foot height (smoothed).
        float avg = 0f;
        int n = L.ox.length;
        // Feet in mid-step still carry their lift, so the body rises a little while stepping.
        for (int i = 0; i < n; i++) avg += r.fy[i];
        avg /= n;
        // The target is the average foot height relative to the entity, plus hip height, plus a
        // small bob scaled by min(1, spd × 6). That factor reaches 1 at about 0.17 blocks moved
        // per render, so a creature standing still does not bob.
        float target = (avg - ey) + L.hip * s + Mth.m_14031_(time * 0.6f) * 0.015f * s
                * Math.min(1f, spd * 6f);
        // 0.25 is the blend weight passed toward target. The == 0 test lets a fresh rig begin at
        // the target height.
        r.bodyY = Mth.m_14179_(0.25f, r.bodyY == 0f ? target : r.bodyY, target);

        // Aggression blend eases in/out instead of snapping.
        r.agg += ((e.m_5912_() ? 1f : 0f) - r.agg) * 0.15f;

        int overlay = OverlayTexture.m_118093_(OverlayTexture.m_118088_(0f),
                OverlayTexture.m_118096_(e.f_20916_ > 0 || e.f_20919_ > 0));
        // One vertex consumer serves every part of this creature.
        VertexConsumer vc = bufs.m_6299_(RenderType.m_110458_(WHITE));
        // m receives the pose matrices, the overlay, the level and the entity position before any
        // draw call. LUMINA passes 10 where every other species passes 0, and death × 0.6 goes
        // last.
        m.begin(vc, ps.m_85850_().m_252922_(), ps.m_85850_().m_252943_(),
                overlay, e.m_9236_(), ex, ey, ez,
                sp == FungusSpecies.LUMINA ? 10 : 0, death * 0.6f);

        if (kind == FungalCreature.Kind.HOST || kind == FungalCreature.Kind.BRUTE) {
            drawHost(e, sp, L, s, r, form, yaw, fx, fz, sx, sz, ex, ey, ez, time, seed,
                    kind == FungalCreature.Kind.BRUTE);
        } else if (kind == FungalCreature.Kind.WORM) {
            drawWorm(e, sp, s, r, form, ex, ey, ez, fx, fz, time);
        } else if (kind == FungalCreature.Kind.MUTANT) {
            drawMutant(e, sp, L, s, r, form, yaw, fx, fz, sx, sz, ex, ey, ez, time, e.getGenome());
        } else {
            drawBug(e, kind, sp, L, s, r, form, yaw, fx, fz, sx, sz, ex, ey, ez, time, seed);
        }
    }

    // =========================================================================
    // Bug-style creatures (sporeling / crawler / stalker): mound + legs + head
    // =========================================================================

    private void drawBug(FungalCreature e, FungalCreature.Kind kind, FungusSpecies sp,
                         Layout L, float s, Rig r, float form, float yaw,
                         float fx, float fz, float sx, float sz,
                         float ex, float ey, float ez,
                         float time, int seed) {
        // Darker tints for crawlers and stalkers.
        float k = kind == FungalCreature.Kind.CRAWLER ? 0.78f
                : kind == FungalCreature.Kind.STALKER ? 0.60f : 1.0f;
        // The mound colour is dimmed by k for crawlers and stalkers.
        float br = sp.mound[0] * k, bg = sp.mound[1] * k, bb = sp.mound[2] * k;

        // The ramps overlap so parts appear in order: legs from 0, body from 0.30, head from 0.65,
        // back growth from 0.85.
        float legF = part(form, 0.00f, 0.45f);
        float bodyF = part(form, 0.30f, 0.75f);
        float headF = part(form, 0.65f, 0.95f);
        float growF = part(form, 0.85f, 1.00f);

        // Legs first: two-bone IK from hips under the body to the planted feet.
        int n = L.ox.length;
        // Hips hang from the smoothed bodyY, not from the entity position.
        float cy = r.bodyY;
        for (int i = 0; i < n; i++) {
            // The side sign comes from ox, so the first lps feet take the positive side.
            float sign = L.ox[i] > 0 ? 1f : -1f;
            // Hips are pulled in to 0.8 of rx sideways and 0.6 of the foot offset lengthwise,
            // which puts them under the body.
            float hx = sx * sign * L.rx * s * 0.8f + fx * L.oz[i] * s * 0.6f;
            float hz = sz * sign * L.rx * s * 0.8f + fz * L.oz[i] * s * 0.6f;
            float hy = cy - L.ry * s * 0.3f;
            // Feet are shifted to entity-relative. The bend direction points outward on the foot's
            // side and upward, so knees bow out and up.
            limb2(hx, hy, hz,
                    r.fx[i] - ex, r.fy[i] - ey, r.fz[i] - ez,
                    L.l1 * s, L.l2 * s,
                    sx * sign * 0.6f, 1f, sz * sign * 0.6f,
                    L.rad * s, L.rad * s * 0.8f, L.rad * s * 0.25f,
                    br * 0.55f, bg * 0.55f, bb * 0.55f, legF);
        }

        // Body: rises from the first foot's height to the rig height as it forms.
        float floorRel = r.fy[0] - ey + L.ry * s * 0.4f;
        // Example: at bodyF 0 the body sits at floorRel, by the first foot; at bodyF 1 it sits at
        // cy.
        float by = Mth.m_14179_(bodyF, floorRel, cy);
        m.blobYaw(0f, by, 0f, L.rx * s * bodyF, L.ry * s * bodyF, L.rz * s * bodyF,
                8, 12, 0.10f, 2.4f, seed, br, bg, bb, 0.45f, (float) Math.PI, yaw);
        if (kind == FungalCreature.Kind.CRAWLER) {
            // Rear abdominal sac overlapping the carapace.
            m.blobYaw(-fx * L.rz * s * 0.95f, by + 0.02f * s, -fz * L.rz * s * 0.95f,
                    L.rx * s * 0.85f * bodyF, L.ry * s * 0.9f * bodyF, L.rz * s * 0.7f * bodyF,
                    8, 12, 0.12f, 2.0f, seed + 3,
                    br * 0.9f, bg * 0.9f, bb * 0.9f, 0.5f, (float) Math.PI, yaw);
        }

        // A head below 0.02 also skips the feelers and back growth, since everything after this
        // depends on it.
        if (headF < 0.02f) return;

        // Stalkers get their own head, and no eyes, feelers or back growth.
        if (kind == FungalCreature.Kind.STALKER) {
            drawStalkerHead(sp, L, s, by, yaw, fx, fz, sx, sz, time, seed, headF, growF);
            return;
        }

        // Head: eyespots on the front bulge; crawlers also get two curved feelers.
        float hx = fx * L.rz * s * 0.9f, hz = fz * L.rz * s * 0.9f;
        // LUMINA eyes use 0.40/1.00/1.00; every other species uses 0.55/0.04/0.04.
        float er = sp == FungusSpecies.LUMINA ? 0.40f : 0.55f;
        float eg = sp == FungusSpecies.LUMINA ? 1.00f : 0.04f;
        float eb = sp == FungusSpecies.LUMINA ? 1.00f : 0.04f;
        // Two eyes, 0.08s to each side along the right axis and 0.05s above the body centre.
        for (int q = -1; q <= 1; q += 2) m.blob(hx + sx * q * 0.08f * s, by + 0.05f * s,
                hz + sz * q * 0.08f * s, 0.035f * s * headF, 0.035f * s * headF, 0.035f * s * headF,
                5, 8, 0f, 3f, 1, er, eg, eb, 0f, (float) Math.PI);
        if (kind == FungalCreature.Kind.CRAWLER) {
            for (int q = -1; q <= 1; q += 2) {
                // Each feeler has three points: root beside the head, then 0.22s ahead, then a tip
                // 0.34s ahead and 0.14s below body height. The radius tapers from 0.03s to 0.005s.
                tp[0] = hx + sx * q * 0.06f * s; tp[1] = by - 0.02f * s; tp[2] = hz + sz * q * 0.06f * s;
                tp[3] = hx + fx * 0.22f * s + sx * q * 0.12f * s;
                tp[4] = by - 0.06f * s;
                tp[5] = hz + fz * 0.22f * s + sz * q * 0.12f * s;
                tp[6] = hx + fx * 0.34f * s + sx * q * 0.05f * s;
                tp[7] = by - 0.14f * s;
                tp[8] = hz + fz * 0.34f * s + sz * q * 0.05f * s;
                tr[0] = 0.03f * s * headF; tr[1] = 0.02f * s * headF; tr[2] = 0.005f * s * headF;
                for (int c = 0; c < 3; c++) { tc[c*3]=0.25f; tc[c*3+1]=0.1f; tc[c*3+2]=0.08f; }
                m.tube(tp, 3, 4, tr, tc, 1f, -1);
            }
        }

        if (growF < 0.02f) return;
        drawBackGrowth(sp, kind, L, s, by, yaw, fx, fz, sx, sz, time, seed, growF);
    }

    /** Species growth arising from the back of a bug body. */
    private void drawBackGrowth(FungusSpecies sp, FungalCreature.Kind kind, Layout L, float s,
                                float by, float yaw, float fx, float fz, float sx, float sz,
                                float time, int seed, float g) {
        // Every growth sits 0.7 of ry above the body centre.
        float top = by + L.ry * s * 0.7f;
        if (sp == FungusSpecies.AMANITA) {
            // The cap radius is 1.1 rx × g, squashed to 0.55 in height.
            float cr = L.rx * s * 1.1f * g;
            m.blobYaw(0f, top, 0f, cr, cr * 0.55f, cr, 6, 10, 0.06f, 3f,
                    seed + 9, 0.8f, 0.1f, 0.1f, 0.2f, (float) Math.PI / 2f, yaw);
            for (int i = 0; i < 4; i++) {
                // Four spots at 0.5, 2.1, 3.7 and 5.3 radians, 0.55 of the cap radius out and 0.46
                // up.
                float a = i * 1.6f + 0.5f;
                m.blob(Mth.m_14089_(a) * cr * 0.55f, top + cr * 0.46f, Mth.m_14031_(a) * cr * 0.55f,
                        cr * 0.16f, cr * 0.09f, cr * 0.16f, 4, 6, 0f, 2f, 1, 0.97f, 0.95f, 0.92f, 0f, (float) Math.PI);
            }
        } else if (sp == FungusSpecies.CORDYCEPS) {
            for (int i = 0; i < 2; i++) {
                // Two stalks, at −0.15s and +0.15s along the forward axis.
                float bx = fx * (i - 0.5f) * 0.3f * s, bz = fz * (i - 0.5f) * 0.3f * s;
                float sw = Mth.m_14031_(time * 0.1f + i * 2f) * 0.05f * s;
                // The second stalk is taller: 0.5s against 0.7s before scaling by g.
                float hgt = (0.5f + 0.2f * i) * s * g;
                for (int q = 0; q < 4; q++) {
                    // Four points at t 0, 1/3, 2/3 and 1. The sideways sway is multiplied by t, so
                    // the base stays fixed while the top moves.
                    float t = q / 3f;
                    tp[q*3] = bx + sx * sw * t; tp[q*3+1] = top + hgt * t; tp[q*3+2] = bz + sz * sw * t;
                    tr[q] = 0.025f * s * (1f - 0.5f * t) * g;
                    tc[q*3] = 0.55f; tc[q*3+1] = 0.4f; tc[q*3+2] = 0.22f;
                }
                m.tube(tp, 4, 4, tr, tc, 1f, -1);
                // tp[9..11] is the last point, so the club sits on the stalk tip.
                m.blob(tp[9], tp[10] + 0.04f * s, tp[11], 0.04f * s * g, 0.10f * s * g, 0.04f * s * g,
                        5, 8, 0.05f, 3f, seed + i, sp.cap[0], sp.cap[1], sp.cap[2], 0.1f, (float) Math.PI);
            }
        } else if (sp == FungusSpecies.LUMINA) {
            for (int i = -1; i <= 1; i++) {
                // Three blobs at −0.5, 0 and +0.5 of rz along the forward axis.
                float o = i * L.rz * s * 0.5f;
                // The radius is scaled by 1 + 0.15 times a time-varying term; the phase differs
                // per blob through i.
                float rr = L.ry * s * 0.35f * g * (1f + 0.15f * Mth.m_14031_(time * 0.2f + i));
                m.blob(fx * o, top, fz * o, rr, rr, rr, 6, 8, 0.05f, 3f, seed + i, 0.55f, 0.95f, 0.9f, 0f, (float) Math.PI);
            }
        } else { // other species: pale cap knobs
            for (int i = 0; i < 2; i++) {
                // Two knobs at −0.15s and +0.15s, with radii 0.45 and 0.60 of ry × g.
                float cr = L.ry * s * (0.45f + 0.15f * i) * g;
                m.blobYaw(fx * (i - 0.5f) * 0.3f * s, top, fz * (i - 0.5f) * 0.3f * s,
                        cr, cr * 0.55f, cr, 5, 8, 0.06f, 3f, seed + i, 0.93f, 0.8f, 0.72f, 0.2f, (float) Math.PI / 2f, yaw);
            }
        }
    }

    // =========================================================================
    // Host-style creatures (host shambler / brute): upright hominid + fungus
    // =========================================================================

    private void drawHost(FungalCreature e, FungusSpecies sp, Layout L, float s, Rig r,
                          float form, float yaw, float fx, float fz, float sx, float sz,
                          float ex, float ey, float ez,
                          float time, int seed, boolean brute) {
        // Widens the torso and arm thickness for brutes; leg and head sizes are the same for both.
        float bulk = brute ? 1.6f : 1.0f;
        // Skin: pale tone blended toward the species mound colour.
        float skr = Mth.m_14179_(0.35f, 0.82f, sp.mound[0]);
        float skg = Mth.m_14179_(0.35f, 0.78f, sp.mound[1]);
        float skb = Mth.m_14179_(0.35f, 0.68f, sp.mound[2]);

        // The host forms bottom-up: legs, pelvis, torso, arms, head, then head growth.
        float legF = part(form, 0.00f, 0.30f);
        float pelF = part(form, 0.20f, 0.40f);
        float torF = part(form, 0.35f, 0.65f);
        float armF = part(form, 0.55f, 0.80f);
        float headF = part(form, 0.75f, 0.95f);
        float growF = part(form, 0.90f, 1.00f);

        float cy = r.bodyY;           // pelvis follows the smoothed height
        // Adding seed to the phase keeps creatures from swaying in step.
        float sway = Mth.m_14031_(time * 0.07f + seed) * 0.03f * s;
        float lean = 0.10f * s;       // slight forward lean

        // Mycelium mat at the feet, dissolving as the body forms.
        float mat = 1f - part(form, 0.80f, 1.00f);
        if (mat > 0.02f) {
            // The mat sits at foot 0's height.
            float gy = r.fy[0] - ey;
            m.blob(0f, gy + 0.02f * s, 0f, 0.55f * s * mat, 0.07f * s * mat, 0.55f * s * mat,
                    6, 12, 0.20f, 2.0f, seed + 5,
                    sp.mound[0], sp.mound[1], sp.mound[2], 0.6f, (float) Math.PI);
        }

        // Legs from the hips to the planted feet, knees bending forward.
        for (int i = 0; i < 2; i++) {
            // The loop assumes HOSTL's two feet, which is the only layout that leads here.
            float sign = L.ox[i] > 0 ? 1f : -1f;
            // Hips sit 0.14s to each side, matching HOSTL's ox, so the legs hang straight down.
            float hx = sx * sign * 0.14f * s, hz = sz * sign * 0.14f * s;
            float hy = cy - 0.05f * s;
            // The bend direction points forward with a slight lift, so knees bend forward.
            limb2(hx, hy, hz, r.fx[i] - ex, r.fy[i] - ey, r.fz[i] - ez,
                    L.l1 * s, L.l2 * s, fx, 0.1f, fz,
                    0.075f * s, 0.055f * s, 0.030f * s,
                    skr * 0.95f, skg * 0.95f, skb * 0.95f, legF);
        }

        // Pelvis fading in as the legs firm up.
        m.blobYaw(0f, cy, 0f, 0.18f * s * pelF, 0.14f * s * pelF, 0.12f * s * pelF,
                6, 10, 0.08f, 2.5f, seed, skr, skg, skb, 0.5f, (float) Math.PI, yaw);

        // Torso with a slight forward lean and sway; brutes are broader.
        float tx = fx * lean + sx * sway, tz = fz * lean + sz * sway;
        // The torso centre is 0.48s above the pelvis.
        float ty = cy + 0.48f * s;
        m.blobYaw(tx * 0.5f, ty, tz * 0.5f,
                (0.21f * s) * torF * bulk, 0.40f * s * torF, 0.13f * s * torF * bulk,
                8, 12, 0.10f, 2.2f, seed + 2, skr, skg, skb, 0.7f, (float) Math.PI, yaw);

        // Head: skin-coloured blob with a dark slit in front.
        float hx = fx * 0.16f * s + sx * sway, hy = cy + 1.05f * s;
        float hz = fz * 0.16f * s + sz * sway;
        if (headF > 0.02f) {
            m.blobYaw(hx, hy, hz, 0.13f * s * headF, 0.15f * s * headF, 0.14f * s * headF,
                    8, 12, 0.08f, 3f, seed + 4, skr, skg, skb, 0.6f, (float) Math.PI, yaw);
            // The slit sits 0.12s in front of the head centre and 0.04s down, flattened to 0.012s
            // tall.
            m.blob(hx + fx * 0.12f * s, hy - 0.04f * s, hz + fz * 0.12f * s,
                    0.035f * s * headF, 0.012f * s * headF, 0.035f * s * headF,
                    4, 8, 0f, 2f, 1, 0.05f, 0.0f, 0.0f, 0f, (float) Math.PI);
        }

        // Brutes grow a row of bony spines along the back of the torso.
        if (brute && torF > 0.5f) {
            int ribs = 6;
            for (int i = 0; i < ribs; i++) {
                // Six spines spaced 0.14s apart around the torso centre, so they span −0.35s to
                // +0.35s.
                float yy = ty + ((i - (ribs - 1) / 2f) * 0.14f * s);
                // Spine bases sit 0.12s behind the torso centre, and tips sweep 0.30s further back
                // and 0.22s up.
                float bx0 = tx * 0.5f - fx * 0.12f * s, bz0 = tz * 0.5f - fz * 0.12f * s;
                tp[0] = bx0; tp[1] = yy; tp[2] = bz0;
                tp[3] = bx0 - fx * 0.30f * s; tp[4] = yy + 0.22f * s; tp[5] = bz0 - fz * 0.30f * s;
                tr[0] = 0.035f * s * torF; tr[1] = 0.004f * s;
                for (int q = 0; q < 2; q++) { tc[q*3]=0.85f; tc[q*3+1]=0.82f; tc[q*3+2]=0.74f; }
                m.tube(tp, 2, 4, tr, tc, 1f, -1);
            }
        }

        // Arms blend between hanging at the sides and reaching forward,
        // driven by the aggression blend.
        if (armF > 0.02f) {
            // At agg 0 the hands hang; at agg 1 they reach.
            float agg = r.agg;
            for (int q = -1; q <= 1; q += 2) {
                // Shoulders sit 0.29s to each side and 0.30s above the torso centre.
                float shx = tx * 0.5f + sx * q * 0.29f * s, shy = ty + 0.30f * s;
                float shz = tz * 0.5f + sz * q * 0.29f * s;
                // The noise value is centred by subtracting 0.5 and scaled by 0.12s; it jiggles
                // only the hanging pose sideways.
                float noise = (Noise.n1(time * 0.05f + q * 3f, seed) - 0.5f) * 0.12f * s;
                // The hanging hand is 0.78s below the shoulder and 0.05s back.
                float hangX = shx - fx * 0.05f * s + sx * noise, hangY = shy - 0.78f * s;
                float hangZ = shz - fz * 0.05f * s + sz * noise;
                // The reaching hand is 0.75s ahead and 0.05s up.
                float rchX = shx + fx * 0.75f * s, rchY = shy + 0.05f * s, rchZ = shz + fz * 0.75f * s;
                float hnX = Mth.m_14179_(agg, hangX, rchX);
                float hnY = Mth.m_14179_(agg, hangY, rchY);
                float hnZ = Mth.m_14179_(agg, hangZ, rchZ);
                // Elbows bend outward and slightly back.
                float uax = sx * q * 0.7f - fx * 0.3f, uaz = sz * q * 0.7f - fz * 0.3f;
                // The segments total 0.88s, longer than either pose's shoulder-to-hand distance
                // (about 0.78s hanging, about 0.75s reaching), so solve2 finds a real elbow bend.
                limb2(shx, shy, shz, hnX, hnY, hnZ, 0.42f * s, 0.46f * s, uax, -0.2f, uaz,
                        0.05f * s * bulk, 0.035f * s * bulk, 0.020f * s * bulk, skr, skg, skb, armF);
                // Three claws continuing the forearm direction past the hand.
                float dx = hnX - knee[0], dy = hnY - knee[1], dz = hnZ - knee[2];
                float dl = Mth.m_14116_(dx * dx + dy * dy + dz * dz);
                // Skips the claws when hand and elbow coincide rather than dividing by a near-zero
                // length.
                if (dl > 1e-4f) {
                    dx /= dl; dy /= dl; dz /= dl;
                    // Three claws, 0.2s long, fanned 0.04s apart sideways.
                    for (int c = -1; c <= 1; c++) {
                        tp[0] = hnX; tp[1] = hnY; tp[2] = hnZ;
                        tp[3] = hnX + dx * 0.2f * s + sx * c * 0.04f * s;
                        tp[4] = hnY + dy * 0.2f * s;
                        tp[5] = hnZ + dz * 0.2f * s + sz * c * 0.04f * s;
                        tr[0] = 0.015f * s * armF; tr[1] = 0.003f * s * armF;
                        for (int w = 0; w < 2; w++) { tc[w*3]=0.95f; tc[w*3+1]=0.94f; tc[w*3+2]=0.90f; }
                        m.tube(tp, 2, 3, tr, tc, 1f, -1);
                    }
                }
            }
        }

        // Species growth on top of the head fades in last.
        if (growF < 0.02f) return;
        // Head growth starts 0.14s above the head centre.
        float topY = hy + 0.14f * s;
        if (sp == FungusSpecies.CORDYCEPS) {
            for (int i = 0; i < 3; i++) {
                // Stalk 0 is the tallest (0.9s against 0.5s); stalks sit at −0.07s, 0 and +0.07s
                // sideways.
                float hgt = (i == 0 ? 0.9f : 0.5f) * s * growF;
                float off = (i - 1) * 0.07f * s;
                for (int q = 0; q < 5; q++) {
                    float t = q / 4f;
                    // The forward bend grows with t² and the sway with t, so stalks curve forward
                    // toward the tip.
                    tp[q*3] = hx + sx * off + fx * 0.15f * s * t * t + sx * Mth.m_14031_(time * 0.08f + i) * 0.04f * s * t;
                    tp[q*3+1] = topY + hgt * t;
                    tp[q*3+2] = hz + sz * off + fz * 0.15f * s * t * t;
                    tr[q] = 0.030f * s * (1f - 0.55f * t) * growF;
                    tc[q*3] = 0.60f; tc[q*3+1] = 0.42f; tc[q*3+2] = 0.22f;
                }
                m.tube(tp, 5, 4, tr, tc, 1f, -1);
                // tp[12..14] is the fifth and last point, where the club sits.
                m.blob(tp[12], tp[13] + 0.05f * s, tp[14], 0.045f * s * growF, 0.13f * s * growF, 0.045f * s * growF,
                        5, 8, 0.05f, 3f, seed + i, sp.cap[0], sp.cap[1], sp.cap[2], 0.1f, (float) Math.PI);
            }
        } else if (sp == FungusSpecies.AMANITA) {
            // The cap radius is 0.24s × growF, flattened to 0.55 in height.
            float cr = 0.24f * s * growF;
            m.blobYaw(hx, topY, hz, cr, cr * 0.55f, cr, 6, 10, 0.06f, 3f,
                    seed + 9, 0.8f, 0.1f, 0.1f, 0.2f, (float) Math.PI / 2f, yaw);
            for (int i = 0; i < 5; i++) {
                // Five spots at steps of 1.3 radians.
                float a = i * 1.3f;
                m.blob(hx + Mth.m_14089_(a) * cr * 0.55f, topY + cr * 0.46f, hz + Mth.m_14031_(a) * cr * 0.55f,
                        cr * 0.15f, cr * 0.08f, cr * 0.15f, 4, 6, 0f, 2f, 1, 0.97f, 0.95f, 0.92f, 0f, (float) Math.PI);
            }
        } else if (sp == FungusSpecies.LUMINA) {
            // Five blobs about 72° apart (1.26 radians), each 0.02s higher than the last.
            for (int i = 0; i < 5; i++) {
                float a = i * 1.26f;
                // Odd i gets base radius 0.08, even i gets 0.05, each scaled by 1 + 0.2 times a
                // time term.
                float rr = (0.05f + 0.03f * (i % 2)) * s * growF * (1f + 0.2f * Mth.m_14031_(time * 0.2f + i));
                m.blob(hx + Mth.m_14089_(a) * 0.08f * s, topY + 0.04f * s * i * 0.5f, hz + Mth.m_14031_(a) * 0.08f * s,
                        rr, rr, rr, 5, 8, 0.05f, 3f, seed + i, 0.55f, 0.95f, 0.9f, 0f, (float) Math.PI);
            }
        } else { // other species: crown of small caps
            for (int i = 0; i < 4; i++) {
                // Four caps about 90° apart; odd ones are larger (0.09 against 0.06).
                float a = i * 1.57f, cr = (0.06f + 0.03f * (i % 2)) * s * growF;
                m.blobYaw(hx + Mth.m_14089_(a) * 0.07f * s, topY, hz + Mth.m_14031_(a) * 0.07f * s,
                        cr, cr * 0.55f, cr, 5, 8, 0.06f, 3f, seed + i, 0.93f, 0.8f, 0.72f, 0.2f, (float) Math.PI / 2f, yaw);
            }
        }
    }

    // Stalker head: arched neck, head with eyes, side horns and back spines.
    private void drawStalkerHead(FungusSpecies sp, Layout L, float s, float by, float yaw,
                                 float fx, float fz, float sx, float sz, float time,
                                 int seed, float headF, float growF) {
        // The neck starts 0.7 of rz ahead of the body centre, and the head sits at 1.25 of rz plus
        // sway.
        float nx0 = fx * L.rz * s * 0.7f, nz0 = fz * L.rz * s * 0.7f;
        float sway = Mth.m_14031_(time * 0.08f + seed) * 0.05f * s;
        float hx = fx * L.rz * s * 1.25f + sx * sway, hz = fz * L.rz * s * 1.25f + sz * sway;
        // The head rises with headF, up to 0.55s above the body.
        float hy = by + 0.55f * s * headF;
        // Neck: 4 points arching forward to the head.
        for (int i = 0; i < 4; i++) {
            // Four neck points at t 0 to 1, with the radius tapering by 35% toward the head. The
            // extra height term built on t × 3.14 is scaled by 0.08s.
            float t = i / 3f;
            tp[i*3]   = Mth.m_14179_(t, nx0, hx);
            tp[i*3+1] = Mth.m_14179_(t, by + 0.1f * s, hy) + Mth.m_14031_(t * 3.14f) * 0.08f * s;
            tp[i*3+2] = Mth.m_14179_(t, nz0, hz);
            tr[i] = 0.09f * s * (1f - 0.35f * t) * headF;
            tc[i*3] = sp.mound[0] * 0.55f; tc[i*3+1] = sp.mound[1] * 0.55f; tc[i*3+2] = sp.mound[2] * 0.55f;
        }
        m.tube(tp, 4, 5, tr, tc, 1f, -1);
        m.blobYaw(hx, hy, hz, 0.11f * s * headF, 0.10f * s * headF, 0.20f * s * headF,
                7, 10, 0.08f, 3f, seed + 8, sp.mound[0] * 0.6f, sp.mound[1] * 0.6f, sp.mound[2] * 0.6f,
                0.5f, (float) Math.PI, yaw);
        for (int q = -1; q <= 1; q += 2) {
            // Eyes sit 0.07s to each side and 0.12s ahead of the head centre; LUMINA gets
            // different eye colours.
            m.blob(hx + sx * q * 0.07f * s + fx * 0.12f * s, hy + 0.03f * s, hz + sz * q * 0.07f * s + fz * 0.12f * s,
                    0.03f * s * headF, 0.03f * s * headF, 0.03f * s * headF, 5, 8, 0f, 3f, 1,
                    sp == FungusSpecies.LUMINA ? 0.4f : 0.9f, sp == FungusSpecies.LUMINA ? 1f : 0.1f,
                    sp == FungusSpecies.LUMINA ? 1f : 0.05f, 0f, (float) Math.PI);
            // A horn on each side, curving up and out.
            for (int c = 0; c < 3; c++) {
                // Each horn has three points moving out from 0.05s to 0.17s and up from 0.1s to
                // 0.4s, the height scaled by growF.
                float t = c / 2f;
                tp[c*3] = hx + sx * q * (0.05f + 0.12f * t) * s;
                tp[c*3+1] = hy + (0.1f + 0.3f * t) * s * growF;
                tp[c*3+2] = hz + sz * q * (0.05f + 0.12f * t) * s - fz * 0.05f * t * s;
                tr[c] = 0.025f * s * (1f - 0.7f * t) * growF;
                tc[c*3] = 0.85f; tc[c*3+1] = 0.82f; tc[c*3+2] = 0.72f;
            }
            m.tube(tp, 3, 4, tr, tc, 1f, -1);
        }
        // Five back spines spaced 0.35 of rz apart along the forward axis, centred on i = 2.
        for (int i = 0; i < 5; i++) {
            float o = (i - 2) * L.rz * s * 0.35f;
            tp[0] = fx * o; tp[1] = by + L.ry * s * 0.7f; tp[2] = fz * o;
            // Each tip leans 0.1s back and rises 0.3s × growF.
            tp[3] = fx * o - fx * 0.1f * s; tp[4] = by + L.ry * s * 0.7f + 0.3f * s * growF; tp[5] = fz * o - fz * 0.1f * s;
            tr[0] = 0.03f * s * growF; tr[1] = 0.004f * s;
            for (int q = 0; q < 2; q++) { tc[q*3]=0.8f; tc[q*3+1]=0.78f; tc[q*3+2]=0.7f; }
            m.tube(tp, 2, 4, tr, tc, 1f, -1);
        }
    }

    // =========================================================================
    // Worm: a stateful body chain whose segments trail the head at a fixed
    // spacing and undulate above the ground.
    // =========================================================================

    private void drawWorm(FungalCreature e, FungusSpecies sp, float s, Rig r, float form,
                          float ex, float ey, float ez, float fx, float fz, float time) {
        // Ten segments, within the twelve chain slots on Rig.
        int N = 10;
        float spacing = 0.38f * s;
        // Runs once per rig: the chain is laid straight out behind the entity along the current
        // backward direction.
        if (!r.chainInit) {
            for (int i = 0; i < N; i++) {
                r.cx[i] = ex - fx * spacing * i;
                r.cz[i] = ez - fz * spacing * i;
            }
            r.chainInit = true;
        }
        // Head tracks the real position; each segment follows the one ahead at
        // a fixed spacing.
        r.cx[0] = ex + fx * 0.2f * s;
        r.cz[0] = ez + fz * 0.2f * s;
        for (int i = 1; i < N; i++) {
            // Each segment is pulled onto the line toward the one ahead at exactly spacing.
            // Example at s 1: if the head moves 0.1 ahead, segment 1 is 0.48 away and is moved
            // back in to 0.38.
            float dx = r.cx[i] - r.cx[i - 1], dz = r.cz[i] - r.cz[i - 1];
            float d = Mth.m_14116_(dx * dx + dz * dz);
            // When two segments coincide, the backward axis stands in for the missing direction.
            if (d < 1e-4f) { dx = -fx; dz = -fz; d = 1f; }
            r.cx[i] = r.cx[i - 1] + dx / d * spacing;
            r.cz[i] = r.cz[i - 1] + dz / d * spacing;
        }

        // One ground sample at the entity serves every segment.
        float gy = ground(e, ex, ey, ez) - ey;

        // Draw tail-first so the head ends up on top.
        for (int i = N - 1; i >= 0; i--) {
            float t = i / (float) (N - 1);
            // Segment 9 (the tail) starts forming at 0 and segment 0 (the head) at 0.675; each
            // ramp is 0.25 wide, so the head is complete by 0.925.
            float thr = ((N - 1 - i) / (float) N) * 0.75f; // head (i=0) forms last
            float vis = part(form, thr, thr + 0.25f);
            if (vis < 0.02f) continue;
            // The radius tapers from 0.30s at the head to 0.135s at the tail; the wave height in y
            // is scaled up toward the head.
            float rad = 0.30f * (1f - 0.55f * t) * s * vis;
            // Travelling wave, strongest toward the head.
            float y = gy + rad * 0.6f
                    + Mth.m_14031_(time * 0.25f - i * 0.9f) * 0.28f * s
                    * (0.4f + 0.6f * (1f - t));
            // Even and odd segments alternate shades (0.75 and 0.62).
            float shade = (i & 1) == 0 ? 0.75f : 0.62f;
            // Chain points are level coordinates, shifted here to entity-relative; each segment
            // gets its own seed.
            m.blob(r.cx[i] - ex, y, r.cz[i] - ez, rad, rad * 0.85f, rad,
                    6, 9, 0.08f, 2.5f, e.m_19879_() + i,
                    sp.mound[0] * shade, sp.mound[1] * shade, sp.mound[2] * shade, 0.4f, (float) Math.PI);
        }

        // Four mandibles at the head once it has formed.
        float vh = part(form, 0.7f, 1f);
        if (vh > 0.02f) {
            // The mandible root sits 0.25s ahead of the chain head.
            float hx = r.cx[0] - ex + fx * 0.25f * s, hz = r.cz[0] - ez + fz * 0.25f * s;
            // Uses the same time phase as segment 0's wave term, so the mandibles rise and fall
            // with the head segment.
            float hy = gy + 0.25f * s + Mth.m_14031_(time * 0.25f) * 0.28f * s;
            for (int k = 0; k < 4; k++) {
                // Four mandibles at quarter-turn steps, offset by 0.4 radians.
                float a = k * 1.5707964f + 0.4f;
                tp[0] = hx; tp[1] = hy; tp[2] = hz;
                tp[3] = hx + fx * 0.22f * s + Mth.m_14089_(a) * 0.12f * s;
                tp[4] = hy + Mth.m_14031_(a) * 0.12f * s;
                tp[5] = hz + fz * 0.22f * s + Mth.m_14031_(a * 0.5f) * 0.05f * s;
                tr[0] = 0.030f * s * vh; tr[1] = 0.004f * s;
                for (int q = 0; q < 2; q++) { tc[q*3]=0.93f; tc[q*3+1]=0.9f; tc[q*3+2]=0.82f; }
                m.tube(tp, 2, 3, tr, tc, 1f, -1);
            }
        }
    }

    // =========================================================================
    // Mutant: body plan decoded from the genome
    // =========================================================================

    private static Layout genomeLayout(int g) {
        int lps = 1 + ((g >>> 16) & 3);            // 1..4 feet per side
        int segs = 1 + ((g >>> 18) & 3);           // 1..4 body segments
        // base runs from 0.18 to 0.39 in 0.03 steps, from bits 20–22.
        float base = 0.18f + ((g >>> 20) & 7) * 0.03f;
        float seg = base * 1.6f;
        // l1 runs from 0.35 to 0.91 in 0.08 steps, from bits 23–25.
        float l1 = 0.35f + ((g >>> 23) & 7) * 0.08f;
        float l2 = l1 * 1.3f;
        // The first lps entries take the positive side and the rest mirror them, matching the
        // order group() expects.
        float[] ox = new float[lps * 2], oz = new float[lps * 2];
        for (int p = 0; p < lps; p++) {
            // Feet spread evenly over the body length. Example: lps 4, segs 2 and base 0.24 give
            // seg 0.384 and z −0.384, −0.128, 0.128, 0.384; with lps 1 the single pair sits at z
            // 0.
            float z = lps == 1 ? 0f : ((p / (float) (lps - 1)) - 0.5f) * seg * segs;
            ox[p] = base * 1.3f; ox[lps + p] = -base * 1.3f;
            oz[p] = z; oz[lps + p] = z;
        }
        // hip is 0.6 of full reach, step 0.7 of l1, lift 0.5 of l1, and rz half the body length.
        // Example: l1 0.35 gives l2 0.455 and hip 0.483.
        return new Layout(ox, oz, lps, l1, l2, (l1 + l2) * 0.6f,
                l1 * 0.7f, l1 * 0.5f, base, base * 0.8f, seg * segs * 0.5f, 0.04f + base * 0.12f);
    }

    /**
     * Decodes more genome bits on each call, and reuses the foot layout cached on the rig for the
     * legs.
     */
    private void drawMutant(FungalCreature e, FungusSpecies sp, Layout L, float s, Rig r,
                            float form, float yaw, float fx, float fz, float sx, float sz,
                            float ex, float ey, float ez, float time, int g) {
        // Reads the same bits 18–19 as genomeLayout, so the segment count matches the foot spread.
        int segs = 1 + ((g >>> 18) & 3);
        // Eyes run 2 to 5; spikes take bits 28–30 (0 to 7); stalks take bits 5–6 (0 to 3); hue
        // takes bits 8–15, scaled to 0..1.
        int eyes = 2 + ((g >>> 26) & 3);
        int spikes = (g >>> 28) & 7;
        int stalks = (g >>> 5) & 3;
        float hue = ((g >>> 8) & 255) / 255f;

        // Body tint from the genome hue (between mound & cap colors).
        float br = Mth.m_14179_(hue, sp.mound[0], sp.cap[0]) * 0.8f;
        float bg = Mth.m_14179_(hue, sp.mound[1], sp.cap[1]) * 0.8f;
        float bb = Mth.m_14179_(hue, sp.mound[2], sp.cap[2]) * 0.8f;

        // The same staggered order as drawBug, with the head starting a little later.
        float legF = part(form, 0.00f, 0.40f);
        float bodyF = part(form, 0.30f, 0.75f);
        float headF = part(form, 0.70f, 0.95f);
        float growF = part(form, 0.88f, 1.00f);

        float cy = r.bodyY;

        // Legs first: two-bone IK to the planted feet.
        int n = L.ox.length;
        for (int i = 0; i < n; i++) {
            float sign = L.ox[i] > 0 ? 1f : -1f;
            // Hips sit at 0.9 of rx and 0.8 of the foot offset, further out than drawBug's 0.8 and
            // 0.6.
            float hx = sx * sign * L.rx * s * 0.9f + fx * L.oz[i] * s * 0.8f;
            float hz = sz * sign * L.rx * s * 0.9f + fz * L.oz[i] * s * 0.8f;
            limb2(hx, cy - L.ry * s * 0.3f, hz,
                    r.fx[i] - ex, r.fy[i] - ey, r.fz[i] - ez,
                    L.l1 * s, L.l2 * s, sx * sign * 0.6f, 1f, sz * sign * 0.6f,
                    L.rad * s, L.rad * s * 0.8f, L.rad * s * 0.25f, br * 0.55f, bg * 0.55f, bb * 0.55f, legF);
        }

        // Chained body segments (1..4), overlapping into one carapace.
        float floorRel = r.fy[0] - ey + L.ry * s * 0.4f;
        float by = Mth.m_14179_(bodyF, floorRel, cy);
        // Example: with segs 3, segment centres fall at −segLen, 0 and +segLen along the forward
        // axis.
        float segLen = L.rx * 1.6f * s;
        for (int j = 0; j < segs; j++) {
            float z = (j - (segs - 1) / 2f) * segLen;
            // The radius shrinks 12% per step away from the middle segment.
            float rr = L.rx * s * (1f - 0.12f * Math.abs(j - (segs - 1) / 2f)) * bodyF;
            m.blobYaw(fx * z, by, fz * z, rr, rr * 0.8f, segLen * 0.62f * bodyF, 7, 10, 0.12f, 2.2f,
                    g + j * 7, br * (1f - 0.08f * j), bg * (1f - 0.08f * j), bb * (1f - 0.08f * j),
                    0.5f, (float) Math.PI, yaw);
            // Spikes along the back.
            if (j < spikes && growF > 0.02f) {
                // Spikes appear only on the first spikes segments, so with at most four segments
                // no more than four show whatever the genome says.
                tp[0] = fx * z; tp[1] = by + rr * 0.7f; tp[2] = fz * z;
                tp[3] = fx * z; tp[4] = by + rr * 0.7f + (0.2f + 0.05f * j) * s * growF; tp[5] = fz * z - fz * 0.05f * s;
                tr[0] = 0.03f * s * growF; tr[1] = 0.004f * s;
                for (int q = 0; q < 2; q++) { tc[q*3]=0.85f; tc[q*3+1]=0.82f; tc[q*3+2]=0.74f; }
                m.tube(tp, 2, 4, tr, tc, 1f, -1);
            }
        }

        // Head with a row of eyes in front of the foremost segment.
        if (headF < 0.02f) return;
        // The head sits 0.6 of a segment beyond the foremost segment's centre; with segs 3 that is
        // 1.6 segLen ahead.
        float zf = (segs - 1) / 2f * segLen + segLen * 0.6f;
        float hx = fx * zf, hz = fz * zf;
        m.blobYaw(hx, by + 0.02f * s, hz, L.rx * s * 0.7f * headF, L.rx * s * 0.6f * headF, L.rx * s * 0.8f * headF,
                7, 10, 0.1f, 3f, g + 99, br * 0.9f, bg * 0.9f, bb * 0.9f, 0.5f, (float) Math.PI, yaw);
        for (int k = 0; k < eyes; k++) {
            // Eyes are spread 0.45 radians apart around the centre, and every second eye is raised
            // 0.04s.
            float a = (k - (eyes - 1) / 2f) * 0.45f;
            m.blob(hx + sx * Mth.m_14031_(a) * L.rx * s * 0.6f + fx * L.rx * s * 0.5f,
                    by + 0.04f * s + (k % 2) * 0.04f * s,
                    hz + sz * Mth.m_14031_(a) * L.rx * s * 0.6f + fz * L.rx * s * 0.5f,
                    0.025f * s * headF, 0.025f * s * headF, 0.025f * s * headF,
                    4, 6, 0f, 3f, 1, sp == FungusSpecies.LUMINA ? 0.4f : 0.9f,
                    sp == FungusSpecies.LUMINA ? 1f : 0.05f, sp == FungusSpecies.LUMINA ? 1f : 0.05f, 0f, (float) Math.PI);
        }

        if (growF < 0.02f) return;
        // Fruiting stalks along the back: count from the genome, swaying with time.
        for (int i = 0; i < stalks; i++) {
            // Stalks are centred and spaced 0.7 of a segment apart; each later stalk is 0.15s
            // taller.
            float off = (i - (stalks - 1) / 2f) * segLen * 0.7f;
            float hgt = (0.4f + 0.15f * i) * s * growF;
            for (int q = 0; q < 4; q++) {
                float t = q / 3f;
                tp[q*3] = fx * off + sx * Mth.m_14031_(time * 0.09f + i) * 0.05f * s * t;
                tp[q*3+1] = by + L.ry * s * 0.7f + hgt * t;
                tp[q*3+2] = fz * off;
                tr[q] = 0.025f * s * (1f - 0.5f * t) * growF;
                tc[q*3] = sp.cap[0] * 0.8f; tc[q*3+1] = sp.cap[1] * 0.8f; tc[q*3+2] = sp.cap[2] * 0.8f;
            }
            m.tube(tp, 4, 4, tr, tc, 1f, -1);
            m.blob(tp[9], tp[10] + 0.04f * s, tp[11], 0.05f * s * growF, 0.04f * s * growF, 0.05f * s * growF,
                    5, 8, 0.1f, 3f, g + i, sp.cap[0], sp.cap[1], sp.cap[2], 0.1f, (float) Math.PI);
        }
    }
}
