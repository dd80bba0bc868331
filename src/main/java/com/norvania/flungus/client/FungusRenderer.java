/*
 * Builds each fungus entity's look every frame from procedural meshes handed to one shared Mesher:
 * a dome body with spots and nubs, a pulsing heart with lobes, eggs, fruiting bodies and one tube
 * per limb. The main draw method first derives shared animation values (time, the fade dth and its
 * complement alive, the heartbeat, the size scale sc) and passes them into the private limb
 * helpers. Seeded Random and Noise calls rebuild the same layout each frame, so only the
 * time-driven terms move. Limb points arrive from ClientLimbCache in the pts scratch array, which
 * every limb helper reads and the tentacle helper also edits in place.
 */
package com.norvania.flungus.client;

import com.norvania.flungus.entity.FungusEntity;
import com.norvania.flungus.net.ClientLimbCache;
import com.norvania.flungus.sim.Brain;
import com.norvania.flungus.sim.Limb;
import com.norvania.flungus.species.FungusSpecies;
import com.norvania.flungus.util.Noise;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import java.util.Map;
import java.util.Random;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.Mth;

/**
 * Renders the fungus as organic meshes built through the {@link Mesher}: the bulb/mound with its spots and nubs, the
 * stage-gated heart with its lobes, the eggs growing on the surface, the fruiting bodies and the limbs interpolated from
 * the server. One white texture and one buffer per entity; the lightmap is sampled in code per point.
 */
public class FungusRenderer extends EntityRenderer<FungusEntity> {
    /**
     * Every entity is drawn with this single plain texture, so all colour comes from the colour
     * values passed to the Mesher.
     */
    private static final ResourceLocation WHITE = new ResourceLocation("minecraft", "textures/misc/white.png");

    /**
     * One Mesher per renderer, restarted per entity by begin; the limb helpers fill its rad() and
     * col() arrays and hand them straight back to tube.
     */
    private final Mesher mesher = new Mesher();
    /** Reusable scratch buffers. */
    private final float[] pts = new float[128 * 3];
    /**
     * Scratch for short tubes of up to three points (stalks, rhizoids, barb spines): xyz triples
     * in hp, one radius per point in hr, rgb triples in hc, each fully rewritten before its tube
     * call.
     */
    private final float[] hp = new float[3 * 3];
    private final float[] hr = new float[3];
    private final float[] hc = new float[3 * 3];
    /**
     * Separate five-point scratch for arteries, because an artery needs more points than hp holds.
     */
    private final float[] ap = new float[5 * 3];
    private final float[] ar = new float[5];
    private final float[] ac = new float[5 * 3];

    public FungusRenderer(EntityRendererProvider.Context ctx) {
        super(ctx);
        this.f_114477_ = 0.0F;
    }

    @Override
    public ResourceLocation m_5478_(FungusEntity entity) {
        return WHITE;
    }

    /** Heartbeat: two gaussian pulses after the last beat, capped at 1. */
    private static float beat(float since) {
        // At since = 1 the first pulse peaks at 1 and the sum is about 1.004, which the cap trims
        // to 1; at since = 6 the first term is about 0.00006, so the result is about 0.7 from the
        // second pulse alone.
        float first = (float) Math.exp(-Math.pow((since - 1f) / 1.6f, 2));
        float second = 0.7f * (float) Math.exp(-Math.pow((since - 6f) / 2.2f, 2));
        return Math.min(1f, first + second);
    }

    /**
     * mesher.begin must run before any blob or tube, and sc, capY, top, hy and hr must be computed
     * before the parts that sit on them. The local float hr shadows the hr scratch array, which is
     * therefore reached as this.hr.
     */
    @Override
    public void m_7392_(FungusEntity entity, float entityYaw, float partialTick, PoseStack poseStack,
                        MultiBufferSource buffer, int packedLight) {
        int stage = entity.getStage();
        FungusSpecies sp = entity.getSpecies();
        // Adding partialTick lets the sway, throb and pulses move between whole counts; every
        // animation term below reads time or since.
        float time = entity.f_19797_ + partialTick;
        // dth stays 0 while the counter is not positive; after that it grows by 1 per 100 counts,
        // e.g. 50 with a partial tick of 0.5 passes 0.505, and alive then shrinks most sizes.
        float dth = entity.f_20919_ > 0 ? Mth.m_14036_((entity.f_20919_ + partialTick) / 100f, 0f, 1f) : 0f;
        float alive = 1f - dth;
        float since = time - entity.lastBeat;
        // Scaling by alive fades the heartbeat out along with the body.
        float beat = beat(since) * alive;
        float aggr = entity.getAggr();
        double d2 = this.f_114476_.m_114471_(entity);
        // near gates the costlier detail: more tube sides, rhizoids, suckers and barbs.
        boolean near = d2 < 24.0 * 24.0;
        int overlay = OverlayTexture.m_118093_(OverlayTexture.m_118088_(0f), OverlayTexture.m_118096_(entity.f_20916_ > 0 || entity.f_20919_ > 0));
        // A species glow of 10 reaches the cap of 15 at stage 5.
        int glow = Math.min(15, sp.glow + stage);
        int seed = entity.getSeed();

        VertexConsumer vc = buffer.m_6299_(RenderType.m_110458_(WHITE));
        this.mesher.begin(vc, poseStack.m_85850_().m_252922_(), poseStack.m_85850_().m_252943_(), overlay,
                entity.m_9236_(), entity.m_20185_(), entity.m_20186_(), entity.m_20189_(), glow, dth);

        // Stage 0 gives 0.35; stage 9 and above give 1.43.
        float base = 0.35f + 0.12f * Math.min(stage, 9);
        // Buried posture: the body shrinks and the heart is not drawn.
        boolean buried = entity.getPosture() == Brain.AMBUSH;
        // The fade factor never drops below 0.25, the breathing term adds ±1.8%, and burial
        // multiplies by 0.55; stage 3, alive and not buried gives about 0.71.
        float sc = base * (0.25f + 0.75f * alive) * (1f + 0.018f * Mth.m_14031_(time * 0.09f)) * (buried ? 0.55f : 1f);
        float capY = 0.30f * sc;

        // Bulb/mound: a single lumpy dome.
        this.mesher.blob(0f, capY, 0f, 1.05f * sc, 0.62f * sc, 1.05f * sc, 10, 16, 0.14f, 1.7f, seed,
                sp.mound[0], sp.mound[1], sp.mound[2], 0.35f, (float) Math.PI);

        // Surface details: white spots for Amanita, then darker nubs for every species.
        float top = 0.92f * sc;
        if (sp == FungusSpecies.AMANITA) {
            // A fresh Random with a seed-derived value replays the same sequence each frame; each
            // spot takes three draws in order, so a higher stage appends spots (6 + 3 per stage,
            // 12 at stage 2) without moving earlier ones.
            Random spotRnd = new Random(seed * 17L + 3L);
            for (int i = 0; i < 6 + stage * 3; i++) {
                float azi = spotRnd.nextFloat() * (float) Math.PI * 2f;
                float th = spotRnd.nextFloat() * 1.2f;
                float r = (0.04f + 0.05f * spotRnd.nextFloat()) * sc * 2f;
                this.mesher.blob(Mth.m_14031_(th) * Mth.m_14089_(azi) * 1.03f * sc,
                        capY + Mth.m_14089_(th) * 0.62f * sc,
                        Mth.m_14031_(th) * Mth.m_14031_(azi) * 1.03f * sc, r, r * 0.5f, r, 4, 6,
                        0f, 2f, 1, 0.97f, 0.95f, 0.92f, 0f, (float) Math.PI);
            }
        }
        // A different seed mix keeps the nubs independent of the spots; 6 + stage nubs, th between
        // 0.7 and 1.4, tinted to 0.8 of the cap colour.
        Random capRnd = new Random(seed * 13L + 5L);
        for (int i = 0; i < 6 + stage; i++) {
            float azi = capRnd.nextFloat() * (float) Math.PI * 2f;
            float th = 0.7f + capRnd.nextFloat() * 0.7f;
            float r = (0.04f + 0.06f * capRnd.nextFloat()) * sc * 2f;
            this.mesher.blob(Mth.m_14031_(th) * Mth.m_14089_(azi) * 1.04f * sc,
                    capY + Mth.m_14089_(th) * 0.62f * sc,
                    Mth.m_14031_(th) * Mth.m_14031_(azi) * 1.04f * sc, r, r * 0.8f, r, 4, 7,
                    0.1f, 2f, seed + i, sp.cap[0] * 0.8f, sp.cap[1] * 0.8f, sp.cap[2] * 0.8f, 0.6f, (float) Math.PI);
        }

        // Heart: stage-gated, on top of the mound; two smaller lobes pulse with the beat.
        float hr = 0f;
        // Without a heart, hr and hy stay at 0 and top; only the artery calls read them again, and
        // those also require hasHeart.
        float hy = top;
        // Stage 0 and the buried posture both drop the heart, and with it every artery.
        boolean hasHeart = stage >= 1 && !buried;
        if (hasHeart) {
            // Stage 3 at a full beat while alive: 0.29 × 1.2 × 1.0 ≈ 0.35.
            hr = (0.17f + 0.04f * Math.min(stage, 7)) * (1f + 0.2f * beat) * (0.3f + 0.7f * alive);
            hy = top - 0.02f + hr * 0.3f;
            float br = sp.heart[0], bg = sp.heart[1], bb = sp.heart[2];
            // The bright target is the base channel × 1.9 + 0.1, capped at 1: 0.4 gives 0.86 and
            // 0.5 already reaches 1; beat is the weight passed with it.
            float rr = Mth.m_14179_(beat, br, Math.min(1f, br * 1.9f + 0.1f));
            float rg = Mth.m_14179_(beat, bg, Math.min(1f, bg * 1.9f + 0.1f));
            float rb = Mth.m_14179_(beat, bb, Math.min(1f, bb * 1.9f + 0.1f));
            // The two lobes that follow are offset from the centre, smaller, use their own seeds
            // and scale red by 0.9 and 0.85.
            this.mesher.blob(0f, hy, 0f, hr, hr * 1.1f, hr * 0.95f, 9, 14, 0.10f, 3.2f, seed + 11, rr, rg, rb, 0.8f, (float) Math.PI);
            this.mesher.blob(hr * 0.55f, hy + hr * 0.15f, hr * 0.25f, hr * 0.55f, hr * 0.6f, hr * 0.5f, 7, 10, 0.12f, 3.5f, seed + 23, rr * 0.9f, rg, rb, 0.7f, (float) Math.PI);
            this.mesher.blob(-hr * 0.45f, hy + hr * 0.5f, -hr * 0.2f, hr * 0.45f, hr * 0.5f, hr * 0.42f, 7, 10, 0.12f, 3.5f, seed + 37, rr * 0.85f, rg, rb, 0.7f, (float) Math.PI);
        }

        // Eggs: each slot sits at a fixed, seeded spot on the mound surface and grows with its progress.
        for (int slot = 0; slot < 6; slot++) {
            // A progress of 0 or less marks an empty slot.
            int prog = entity.getEggProgress(slot);
            if (prog <= 0) continue;
            // 31 maps to full size (t = 1); 16 gives about 0.52.
            float t = prog / 31f;
            // the spot on the surface: deterministic per (seed, slot) around the body
            float azi = slot * 1.047f + Noise.hash01(seed, slot, 1, 3) * 0.6f;
            float rr = (0.55f + 0.15f * Noise.hash01(seed, slot, 2, 3)) * 1.05f * sc;
            float eggX = Mth.m_14089_(azi) * rr;
            float eggZ = Mth.m_14031_(azi) * rr;
            float ql = rr / (1.05f * sc);
            // ql works out to 0.55 + 0.15 × the hash, the radial fraction of the dome width; the
            // height follows the dome profile there, and the max keeps its argument from going
            // negative.
            float eggY = capY + 0.62f * sc * Mth.m_14116_(Math.max(0f, 1f - ql * ql));
            // grows from a small bump to full size, with a slight throb
            float r0 = (0.03f + 0.12f * t) * Math.min(1f, 0.5f + sc) * (1f + 0.06f * Mth.m_14031_(time * 0.2f + slot)) * alive;
            // the surface gets bumpier as it grows
            float amp = 0.05f + 0.25f * t * t;
            // At t = 1 with sc ≥ 0.5 and alive 1 the radius is 0.15, ±6%; amp at t = 0.5 is
            // 0.1125. Lifting by 0.4 r0 seats the egg on the surface, and the last argument scales
            // with t, so a fresh egg barely turns.
            this.mesher.blobYaw(eggX, eggY + r0 * 0.4f, eggZ, r0, r0 * 1.15f, r0, 6, 10, amp, 2.5f, seed + slot * 5,
                    Mth.m_14179_(0.5f, sp.cap[0], 0.9f), Mth.m_14179_(0.5f, sp.cap[1], 0.85f), Mth.m_14179_(0.5f, sp.cap[2], 0.7f), 1f, (float) Math.PI, time * 0.05f * t);
        }

        // Fruiting bodies: their number grows with the stage; each is a stalk topped by a cap on the mound surface.
        int caps = Math.min(stage * 2, 18);
        // caps = min(2 × stage, 18): stage 5 gives 10 bodies, stage 9 and above 18.
        Random rnd = new Random(seed * 31L + 7L);
        for (int i = 0; i < caps; i++) {
            float azi = rnd.nextFloat() * (float) Math.PI * 2f;
            // Java's nextFloat lies in [0, 1), so lat spans 0.5 to 0.95 of the dome radius and cy
            // follows the dome profile there.
            float r = (0.5f + 0.45f * rnd.nextFloat()) * 1.05f * sc;
            float cx = Mth.m_14089_(azi) * r;
            float cz = Mth.m_14031_(azi) * r;
            float lat = r / (1.05f * sc);
            float cy = capY + 0.62f * sc * Mth.m_14116_(Math.max(0f, 1f - lat * lat));
            float capR = (0.06f + 0.12f * rnd.nextFloat()) * (0.5f + 0.5f * Math.min(sc, 1.3f)) * alive;
            float stipe = (0.08f + 0.22f * rnd.nextFloat()) * alive;
            // All five shared draws happen before the skip, so a skipped body does not change
            // which values the next bodies get; the Cordyceps branch takes a sixth.
            float wound = rnd.nextFloat();
            if (capR < 0.01f) continue;
            // Only even-indexed bodies of Cordyceps take this shape.
            if (sp == FungusSpecies.CORDYCEPS && (i & 1) == 0) {
                // Cordyceps: swaying stalk with an elongated club at the tip.
                float slen = (0.30f + 0.40f * rnd.nextFloat()) * alive;
                // bend sways ±0.04 at the middle point and twice that at the tip.
                float bend = Mth.m_14031_(time * 0.08f + i) * 0.04f;
                // Starting 0.03 below the surface point puts the stalk base inside the mound.
                this.hp[0] = cx; this.hp[1] = cy - 0.03f; this.hp[2] = cz;
                this.hp[3] = cx + bend; this.hp[4] = cy + slen * 0.5f; this.hp[5] = cz;
                this.hp[6] = cx + bend * 2f; this.hp[7] = cy + slen; this.hp[8] = cz;
                for (int k = 0; k < 3; k++) {
                    // Stalk radii run 0.30, 0.24 and 0.18 of capR from base to top.
                    this.hr[k] = capR * (0.30f - 0.06f * k);
                    this.hc[k * 3] = 0.55f; this.hc[k * 3 + 1] = 0.40f; this.hc[k * 3 + 2] = 0.22f;
                }
                // -1 is passed where no light value is supplied; rhizoids and barbs instead pass
                // one from mesher.light, sampled once at their base.
                this.mesher.tube(this.hp, 3, 5, this.hr, this.hc, 1f, -1);
                // fertile club at the tip
                this.mesher.blob(this.hp[6], this.hp[7] + capR * 0.70f, this.hp[8], capR * 0.45f, capR * 1.2f, capR * 0.45f, 5, 8, 0.05f, 3f, seed + i, sp.cap[0], sp.cap[1], sp.cap[2], 0.1f, (float) Math.PI);
            } else {
                // Generic mushroom: pale stalk with a flattened cap whose tint varies per body.
                this.hp[0] = cx; this.hp[1] = cy - 0.03f; this.hp[2] = cz;
                // All three points share cx and cz, so this stalk is straight and vertical.
                this.hp[3] = cx; this.hp[4] = cy + stipe * 0.5f; this.hp[5] = cz;
                this.hp[6] = cx; this.hp[7] = cy + stipe; this.hp[8] = cz;
                for (int k = 0; k < 3; k++) {
                    this.hr[k] = capR * (0.30f - 0.06f * k);
                    this.hc[k * 3] = 0.90f; this.hc[k * 3 + 1] = 0.86f; this.hc[k * 3 + 2] = 0.76f;
                }
                this.mesher.tube(this.hp, 3, 5, this.hr, this.hc, 1f, -1);
                // cap sitting on top of the stalk
                this.mesher.blob(cx, cy + stipe, cz, capR, capR * 0.55f, capR, 5, 9, 0.08f, 3f, seed + i * 13,
                        Mth.m_14179_(wound, sp.cap[0], sp.cap[0] * 0.85f), Mth.m_14179_(wound, sp.cap[1], sp.cap[1] * 0.8f),
                        Mth.m_14179_(wound, sp.cap[2], sp.cap[2] * 0.8f), 0.2f, (float) Math.PI * 0.5f);
            }
        }

        // Limbs: points interpolated locally between server updates; roots and tentacles also get an artery to the
        // heart, deep limbs do not.
        Map<Integer, ClientLimbCache.CLimb> limbs = ClientLimbCache.get(entity.m_19879_());
        // A null map means no limbs are cached for this entity id, and the limb pass is skipped.
        if (limbs != null) {
            // One timestamp for every limb keeps them all interpolated to the same instant.
            long now = System.nanoTime();
            int coreDone = 0;
            for (ClientLimbCache.CLimb l : limbs.values()) {
                // interp writes n xyz points into pts, which has room for 128.
                int n = l.interp(this.pts, now);
                // The helpers divide by n - 1 and a tube needs two points, so shorter limbs are
                // skipped.
                if (n < 2) continue;
                if (l.kind == Limb.ROOT) {
                    drawRoot(l, n, sp, since, alive, aggr, near);
                } else if (l.kind == Limb.DEEP) {
                    drawDeep(l, n, sp, alive);
                    // continue skips the artery step, so deep limbs never link to the heart.
                    continue;
                } else {
                    drawTentacle(l, n, sp, time, since, alive, aggr, near, stage);
                }
                // hasHeart is tested first, so coreDone only counts drawn arteries; at most 14 per
                // entity, chosen by the map's iteration order.
                if (hasHeart && coreDone++ < 14) drawArtery(l, 0f, hy, 0f, hr, beat, since, alive);
            }
        }
    }

    /** Root limb: tapered lumpy tube carrying the nutrient pulse and the aggression tint. */
    private void drawRoot(ClientLimbCache.CLimb l, int n, FungusSpecies sp, float since,
                          float alive, float aggr, boolean near) {
        // rad and col come from the mesher, are filled per point here and go back into tube.
        float[] rad = this.mesher.rad();
        float[] col = this.mesher.col();
        for (int i = 0; i < n; i++) {
            float t = (float) i / (n - 1);
            float lump = 1f + 0.28f * (Noise.n1(i * 0.8f + l.id * 7.1f, l.id) - 0.5f);
            // The radius tapers to 28% at the tip, with a floor of 0.012 applied before alive, so
            // a fully faded root gets radius 0.
            rad[i] = Math.max(0.012f, l.thick * (1f - 0.72f * t) * lump) * alive;
            float shade = 0.9f + 0.18f * Noise.n1(i * 0.5f + 31f, l.id * 3);
            float cr = Mth.m_14179_(t, sp.rootBase[0], sp.rootTip[0]) * shade;
            float cg = Mth.m_14179_(t, sp.rootBase[1], sp.rootTip[1]) * shade;
            float cb = Mth.m_14179_(t, sp.rootBase[2], sp.rootTip[2]) * shade;
            // the nutrient pulse: a wave travelling from the body toward the tip
            float d = i - since * 1.3f;
            // The pulse centre sits at point since × 1.3 (point 13 when since is 10), spreads with
            // a width of 2.4 points and is halved in strength at the tip.
            float pulse = (float) Math.exp(-(d * d) / (2f * 2.4f * 2.4f)) * (1f - 0.5f * t);
            cr = Mth.m_14179_(pulse * 0.55f, cr, sp.pulse[0]);
            cg = Mth.m_14179_(pulse * 0.55f, cg, sp.pulse[1]);
            cb = Mth.m_14179_(pulse * 0.55f, cb, sp.pulse[2]);
            // Aggression uses weight aggr × 0.25 toward (0.9, 0.4, 0.4); full aggression gives
            // 0.25.
            cr = Mth.m_14179_(aggr * 0.25f, cr, 0.9f);
            cg = Mth.m_14179_(aggr * 0.25f, cg, 0.4f);
            cb = Mth.m_14179_(aggr * 0.25f, cb, 0.4f);
            // The cap at 1 covers channels that shade and the tints can raise above 1.
            col[i * 3] = Math.min(1f, cr);
            col[i * 3 + 1] = Math.min(1f, cg);
            col[i * 3 + 2] = Math.min(1f, cb);
        }
        // Near roots get 6 sides, far ones 4.
        this.mesher.tube(this.pts, n, near ? 6 : 4, rad, col, 0.55f, -1);
        if (near) drawRhizoids(l, n, alive, sp);
    }

    /** Rhizoids/root hairs: short filaments branching off along the root. */
    private void drawRhizoids(ClientLimbCache.CLimb l, int n, float alive, FungusSpecies sp) {
        // The first two points and the last never get hairs.
        for (int i = 2; i < n - 1; i++) {
            if (Noise.hash01(l.id, i, 5, 91) > 0.34f) continue;
            // Each chosen point gets one or two hairs from a second hash.
            int nh = 1 + (Noise.hash01(l.id, i, 6, 17) > 0.5f ? 1 : 0);
            // Light is sampled once per root point and shared by all of its hairs.
            int lit = this.mesher.light(this.pts[i * 3], this.pts[i * 3 + 1], this.pts[i * 3 + 2]);
            for (int k = 0; k < nh; k++) {
                float az = Noise.hash01(l.id, i, k, 3) * (float) Math.PI * 2f;
                float len = (0.18f + 0.35f * Noise.hash01(l.id, i, k, 5)) * alive;
                float dx = Mth.m_14089_(az), dz = Mth.m_14031_(az);
                float px = this.pts[i * 3], py = this.pts[i * 3 + 1], pz = this.pts[i * 3 + 2];
                this.hp[0] = px; this.hp[1] = py; this.hp[2] = pz;
                // The middle point is raised 0.04 and pushed 0.03 sideways, perpendicular to the
                // hair, giving it a slight curve.
                this.hp[3] = px + dx * len * 0.5f - dz * 0.03f; this.hp[4] = py + 0.04f; this.hp[5] = pz + dz * len * 0.5f + dx * 0.03f;
                this.hp[6] = px + dx * len; this.hp[7] = py + 0.01f; this.hp[8] = pz + dz * len;
                // The hair tapers from 0.020 to 0.004, all scaled by alive.
                this.hr[0] = 0.020f * alive; this.hr[1] = 0.012f * alive; this.hr[2] = 0.004f * alive;
                for (int c = 0; c < 3; c++) {
                    this.hc[c * 3] = sp.rootTip[0]; this.hc[c * 3 + 1] = sp.rootTip[1]; this.hc[c * 3 + 2] = sp.rootTip[2];
                }
                this.mesher.tube(this.hp, 3, 3, this.hr, this.hc, 0.8f, lit);
            }
        }
    }

    /** Tentacle: sways with time and carries the pulse; suckers and a barbed tip when near. */
    private void drawTentacle(ClientLimbCache.CLimb l, int n, FungusSpecies sp, float time, float since,
                              float alive, float aggr, boolean near, int stage) {
        // Starting at 1 leaves point 0 anchored; a is the previous point, already moved in the
        // previous iteration, and b is clamped to the last point.
        for (int i = 1; i < n; i++) {
            float f = (float) i / (n - 1);
            int a = i - 1;
            int b = Math.min(n - 1, i + 1);
            float tx = this.pts[b * 3] - this.pts[a * 3];
            float ty = this.pts[b * 3 + 1] - this.pts[a * 3 + 1];
            float tz = this.pts[b * 3 + 2] - this.pts[a * 3 + 2];
            float tl = Mth.m_14116_(tx * tx + ty * ty + tz * tz);
            // Near-zero segments are skipped before the division that follows.
            if (tl < 1e-4f) continue;
            tx /= tl; ty /= tl; tz /= tl;
            // p is a horizontal perpendicular to the tangent, replaced by (1, 0, 0) when the
            // tangent is near vertical; q is the tangent crossed with p.
            float px = -tz, py = 0f, pz = tx;
            float pl = Mth.m_14116_(px * px + pz * pz);
            if (pl < 1e-3f) { px = 1f; pz = 0f; } else { px /= pl; pz /= pl; }
            float qx = ty * pz - tz * py;
            float qy = tz * px - tx * pz;
            float qz = tx * py - ty * px;
            // Sway grows from 0 at the base to 0.05 at the tip, 0.08 from stage 6.
            float amp = 0.05f * f * (stage >= 6 ? 1.6f : 1f);
            float s1 = Mth.m_14031_(time * 0.21f + i * 0.85f + l.id * 1.7f) * amp;
            float s2 = Mth.m_14089_(time * 0.17f + i * 0.63f + l.id * 2.3f) * amp;
            // pts is edited in place, so the radii loop, suckers and barb all read the swayed
            // points.
            this.pts[i * 3] += px * s1 + qx * s2;
            this.pts[i * 3 + 1] += py * s1 + qy * s2;
            this.pts[i * 3 + 2] += pz * s1 + qz * s2;
        }
        float[] rad = this.mesher.rad();
        float[] col = this.mesher.col();
        for (int i = 0; i < n; i++) {
            float t = (float) i / (n - 1);
            float lump = 1f + 0.12f * (Noise.n1(i * 0.9f + l.id * 5.3f, l.id) - 0.5f);
            rad[i] = Math.max(0.020f, l.thick * (1f - 0.85f * t) * lump) * alive;
            float cr = Mth.m_14179_(t, sp.tentBase[0], sp.tentTip[0]);
            float cg = Mth.m_14179_(t, sp.tentBase[1], sp.tentTip[1]);
            float cb = Mth.m_14179_(t, sp.tentBase[2], sp.tentTip[2]);
            // The pulse centre sits at point since × 1.1 with a width of 1.8 points, and its
            // weight toward the pulse colour reaches at most 0.45.
            float d = i - since * 1.1f;
            float pulse = (float) Math.exp(-(d * d) / (2f * 1.8f * 1.8f));
            cr = Mth.m_14179_(pulse * 0.45f, cr, sp.pulse[0]);
            cg = Mth.m_14179_(pulse * 0.45f, cg, sp.pulse[1]);
            cb = Mth.m_14179_(pulse * 0.45f, cb, sp.pulse[2]);
            cr = Mth.m_14179_(aggr * 0.25f, cr, 0.9f);
            cg = Mth.m_14179_(aggr * 0.25f, cg, 0.35f);
            cb = Mth.m_14179_(aggr * 0.25f, cb, 0.35f);
            col[i * 3] = Math.min(1f, cr);
            col[i * 3 + 1] = Math.min(1f, cg);
            col[i * 3 + 2] = Math.min(1f, cb);
        }
        // Near tentacles get 8 sides, far ones 5.
        this.mesher.tube(this.pts, n, near ? 8 : 5, rad, col, 1f, -1);

        if (near) {
            // suckers on the underside, every other point
            for (int i = 2; i < n - 1; i += 2) {
                // A sucker goes on every other point from index 2, offset down by 0.85 of the
                // local radius; seeding with i gives every limb the same sucker shapes.
                float sr = rad[i] * 0.42f;
                this.mesher.blob(this.pts[i * 3], this.pts[i * 3 + 1] - rad[i] * 0.85f, this.pts[i * 3 + 2],
                        sr, sr * 0.6f, sr, 4, 7, 0.05f, 2f, i, 0.88f, 0.8f, 0.74f, 0.2f, (float) Math.PI);
            }
        }
        // Barbs need both stage 4 or higher and proximity.
        if (stage >= 4 && near) {
            int last = n - 1;
            float tx = this.pts[last * 3], ty = this.pts[last * 3 + 1], tz = this.pts[last * 3 + 2];
            // Barb at the tip of grown tentacles: four dark red spines.
            float dx = this.pts[last * 3] - this.pts[(last - 1) * 3];
            float dy = this.pts[last * 3 + 1] - this.pts[(last - 1) * 3 + 1];
            float dz = this.pts[last * 3 + 2] - this.pts[(last - 1) * 3 + 2];
            float dl = Mth.m_14116_(dx * dx + dy * dy + dz * dz);
            // return leaves the whole method, which is safe here because the barb is its last
            // step.
            if (dl < 1e-4f) return;
            dx /= dl; dy /= dl; dz /= dl;
            float ux, uy, uz;
            // When |dy| < 0.9, dx² + dz² exceeds 0.19, so ul below is never zero; otherwise the
            // fixed axis is used.
            if (Math.abs(dy) < 0.9f) { ux = -dz; uy = 0f; uz = dx; } else { ux = 1f; uy = 0f; uz = 0f; }
            float ul = Mth.m_14116_(ux * ux + uy * uy + uz * uz);
            ux /= ul; uy /= ul; uz /= ul;
            // v is the tip direction crossed with u, completing a frame around the tip.
            float vx = dy * uz - dz * uy, vy = dz * ux - dx * uz, vz = dx * uy - dy * ux;
            int lit = this.mesher.light(tx, ty, tz);
            for (int k = 0; k < 4; k++) {
                float ang = k * (float) (Math.PI * 0.5);
                float ca = Mth.m_14089_(ang), sa = Mth.m_14031_(ang);
                // Each spine leans 0.55 along the tip and 0.8 outward, a quarter turn apart; s
                // rescales it to length 0.22 × alive.
                float ox = dx * 0.55f + (ux * ca + vx * sa) * 0.8f;
                float oy = dy * 0.55f + (uy * ca + vy * sa) * 0.8f;
                float oz = dz * 0.55f + (uz * ca + vz * sa) * 0.8f;
                float ol = Mth.m_14116_(ox * ox + oy * oy + oz * oz);
                float s = 0.22f * alive / ol;
                this.hp[0] = tx; this.hp[1] = ty; this.hp[2] = tz;
                this.hp[3] = tx + ox * s; this.hp[4] = ty + oy * s; this.hp[5] = tz + oz * s;
                // Two-point spines taper from 0.035 to 0.006.
                this.hr[0] = 0.035f * alive; this.hr[1] = 0.006f * alive;
                for (int c = 0; c < 2; c++) {
                    this.hc[c * 3] = 0.30f; this.hc[c * 3 + 1] = 0.07f; this.hc[c * 3 + 2] = 0.08f;
                }
                this.mesher.tube(this.hp, 2, 3, this.hr, this.hc, 1f, lit);
            }
        }
    }

    /** Deep limbs: dark, lumpy tapered tubes. */
    private void drawDeep(ClientLimbCache.CLimb l, int n, FungusSpecies sp, float alive) {
        float[] rad = this.mesher.rad();
        float[] col = this.mesher.col();
        for (int i = 0; i < n; i++) {
            float t = (float) i / (n - 1);
            float lump = 1f + 0.35f * (Noise.n1(i * 0.7f + l.id * 3.7f, l.id) - 0.5f);
            rad[i] = Math.max(0.015f, l.thick * (1f - 0.80f * t) * lump) * alive;
            float shade = 0.55f + 0.20f * Noise.n1(i * 0.4f + 11f, l.id);
            // A fixed weight of 0.35 between a dark brown and the species root base, then × shade
            // × 1.6.
            col[i * 3] = Mth.m_14179_(0.35f, 0.30f, sp.rootBase[0]) * shade * 1.6f;
            col[i * 3 + 1] = Mth.m_14179_(0.35f, 0.22f, sp.rootBase[1]) * shade * 1.6f;
            col[i * 3 + 2] = Mth.m_14179_(0.35f, 0.16f, sp.rootBase[2]) * shade * 1.6f;
        }
        // Deep limbs always get 5 sides, near or not.
        this.mesher.tube(this.pts, n, 5, rad, col, 1f, -1);
    }

    /** An artery: thin quadratic curve arching from the heart to the limb, with the travelling nutrient pulse. */
    private void drawArtery(ClientLimbCache.CLimb l, float hx, float hy, float hz, float hr, float beat,
                            float since, float alive) {
        // The artery ends at l.cur rather than at a pts entry, so tentacle sway does not move its
        // end.
        float ex = l.cur[0], ey = l.cur[1], ez = l.cur[2];
        float dx = ex - hx, dz = ez - hz;
        float dl = Mth.m_14116_(dx * dx + dz * dz);
        // With the limb point straight above the heart, dl becomes 1 while dx and dz stay tiny, so
        // the start lands near the heart axis.
        if (dl < 1e-3f) { dl = 1f; }
        // The start sits 0.7 hr out toward the limb and 0.2 hr up.
        float sx = hx + dx / dl * hr * 0.7f, sy = hy + hr * 0.2f, sz = hz + dz / dl * hr * 0.7f;
        // Raising the control point 0.25 above the chord midpoint makes the arch.
        float mx = (sx + ex) * 0.5f, my = (sy + ey) * 0.5f + 0.25f, mz = (sz + ez) * 0.5f;
        for (int i = 0; i < 5; i++) {
            float t = i / 4f, u = 1f - t;
            // Quadratic Bezier sampled at t = 0, 0.25, 0.5, 0.75, 1; at t = 0.5 the curve passes
            // 0.125 above the chord midpoint.
            this.ap[i * 3] = u * u * sx + 2f * u * t * mx + t * t * ex;
            this.ap[i * 3 + 1] = u * u * sy + 2f * u * t * my + t * t * ey;
            this.ap[i * 3 + 2] = u * u * sz + 2f * u * t * mz + t * t * ez;
            // Radius runs from 0.05 to 0.03 at the limb end and swells 25% at a full beat.
            this.ar[i] = 0.050f * (1f - 0.4f * t) * (1f + 0.25f * beat) * alive;
            // nutrient pulse coming from the heart
            float d = i - since * 0.35f;
            // The pulse centre sits at point since × 0.35 (point 1.4 when since is 4), with a
            // width of 1 point.
            float pulse = (float) Math.exp(-(d * d) / (2f * 1.0f * 1.0f));
            this.ac[i * 3] = Mth.m_14179_(pulse * 0.6f, 0.62f, 0.95f);
            this.ac[i * 3 + 1] = Mth.m_14179_(pulse * 0.6f, 0.10f, 0.30f);
            this.ac[i * 3 + 2] = Mth.m_14179_(pulse * 0.6f, 0.12f, 0.30f);
        }
        this.mesher.tube(this.ap, 5, 5, this.ar, this.ac, 1f, -1);
    }
}
