/*
 * Draws a corpse in three stages inside one pushed pose. First comes a seeded fall transform that
 * tips the body over time; while the state is PUPPET it twitches upright instead. Next, the
 * victim's model is drawn through a ghost entity from Ghosts, then an overgrowth layer whose
 * amount follows the corpse's progress. Flesh species get textured growth from FleshBits, which
 * also receives the camera offset. Other species get white-textured caps and root runners from
 * drawFungal, coloured by the species. The seed drives every varying choice, so a corpse looks the
 * same from frame to frame.
 */
package com.norvania.flungus.client;

import com.norvania.flungus.entity.CorpseEntity;
import com.norvania.flungus.species.FungusSpecies;
import com.norvania.flungus.util.Noise;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.mojang.math.Axis;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.phys.Vec3;

/**
 * Draws a corpse: the victim's figure, which tips over unless it is being
 * puppeted, overgrown with flesh or fungal growth as its progress rises.
 */
public class CorpseRenderer extends EntityRenderer<CorpseEntity> {

    private static final ResourceLocation WHITE = new ResourceLocation("minecraft", "textures/misc/white.png");

    /**
     * The mesher and the scratch arrays belong to this renderer instance, and the arrays are
     * overwritten for every cap and root drawn.
     */
    private final Mesher m = new Mesher();
    /**
     * hp holds three xyz points (9 floats), hr three radii and hc three rgb colours, matching the
     * 3-point tubes built in drawFungal.
     */
    private final float[] hp = new float[9], hr = new float[3], hc = new float[9];

    public CorpseRenderer(EntityRendererProvider.Context ctx) {
        super(ctx);
        // small shadow
        this.f_114477_ = 0.3f;
    }

    @Override
    public ResourceLocation m_5478_(CorpseEntity entity) {
        return WHITE;
    }

    @Override
    public void m_7392_(CorpseEntity ent, float entityYaw, float pt, PoseStack pose,
                        MultiBufferSource buffers, int packedLight) {
        float t = ent.f_19797_ + pt;
        float h = ent.getH(), w = ent.getW();
        // Only PUPPET counts as living; every other state tips over.
        boolean living = ent.getState() == CorpseEntity.PUPPET;
        float yaw = Mth.m_14189_(pt, ent.f_20884_, ent.f_20883_);
        int seed = ent.getSeed();

        // seeded fall direction; the body tips over with a decaying wobble
        float lie = living ? 0f
                : 90f * (1f - (float) Math.exp(-t / 6f))
                  + 16f * Mth.m_14031_(t * 0.55f) * (float) Math.exp(-t / 9f);
        // The low 8 bits of the seed pick the heading. For seed 0x1C0, 0xC0 = 192 gives
        // 192/255·360 ≈ 271 degrees, and its set 0x100 bit makes bank −1.
        float dir = (seed & 0xFF) / 255f * 360f;            // which way it falls
        float bank = (seed & 0x100) == 0 ? 1f : -1f;        // which shoulder
        float twitch = living ? Mth.m_14031_(t * 0.9f) * 4f : 0f; // puppet twitch

        pose.m_85836_();
        // Lifting to half height before the tilt makes the body pivot about its centre rather than
        // its feet.
        pose.m_252880_(0, h * 0.5f, 0);                     // lie about the centre
        pose.m_252781_(Axis.f_252436_.m_252977_(dir));
        // lie approaches 90 as exp(−t/6) decays. At t = 6 the base term is 90·(1 − e^−1) ≈ 56.9
        // degrees, and the wobble shrinks with e^(−t/9).
        pose.m_252781_(Axis.f_252403_.m_252977_(lie * bank + twitch));
        // Rotating to dir, tilting, then rotating back by −dir tips the body toward heading dir
        // without changing the frame's facing afterwards.
        pose.m_252781_(Axis.f_252436_.m_252977_(-dir));
        // as it tips it also drops toward the ground
        float settle = (h * 0.5f - w * 0.5f) * Mth.m_14036_(lie / 90f, 0f, 1f);
        // settle grows from 0 when upright to (h − w)/2 once lie reaches 90. For h = 1.8 and w =
        // 0.6 that is 0.6, an extra shift that makes the figure sink as it tips.
        pose.m_252880_(0, -h * 0.5f - settle, 0);

        // the victim's figure
        LivingEntity ghost = Ghosts.get(ent.m_19879_(), ent.getSrcType(), ent.getSrcName(), ent.getSrcUuid());
        // When Ghosts.get returns null, only the growth layer is drawn.
        if (ghost != null) {
            Ghosts.pose(ghost, ent.m_20185_(), ent.m_20186_(), ent.m_20189_(),
                    yaw, yaw + (living ? Mth.m_14031_(t * 0.7f) * 25f : 0f), ent.f_19797_);
            if (ghost instanceof Mob mob) mob.m_21561_(ent.m_5912_());

            // walk animation only while puppeted, scaled by horizontal speed
            float spd = living ? Mth.m_14036_((float) ent.m_20184_().m_165924_() * 4f, 0f, 1f) : 0f;
            // spd is horizontal speed times 4, clamped to 0..1, so 0.1 gives 0.4; it is 0 when not
            // puppeted.
            ghost.f_267362_.m_267566_(spd, 0.4f);
            ghost.f_20916_ = 0;

            // The figure is drawn at 0,0,0 because the pose already carries the corpse's position
            // and fall transform.
            Minecraft.m_91087_().m_91290_().m_114384_(ghost, 0, 0, 0,
                    yaw, pt, pose, buffers, packedLight);
        }

        FungusSpecies species = ent.getSpecies();
        float prog = ent.getProgress();

        // growth drawn over the figure, seeded per corpse
        int packedOverlay = OverlayTexture.f_118083_;
        Vec3 eye = Minecraft.m_91087_().f_91063_.m_109153_().m_90583_();
        // ox, oy and oz are the camera minus the corpse position, in world axes.
        float ox = (float) (eye.f_82479_ - ent.m_20185_());   // camera relative to the corpse
        float oy = (float) (eye.f_82480_ - ent.m_20186_());
        float oz = (float) (eye.f_82481_ - ent.m_20189_());
        if (species.isFlesh()) {
            // textured flesh growth
            VertexConsumer fv = buffers.m_6299_(RenderType.m_110458_(FleshTexture.get(seed)));
            m.begin(fv, pose.m_85850_().m_252922_(), pose.m_85850_().m_252943_(),
                    packedOverlay, ent.m_9236_(), ent.m_20185_(), ent.m_20186_(), ent.m_20189_(), 2, 0f);
            // Texturing is switched on only around FleshBits.draw and off again straight after, so
            // the reused mesher is left untextured.
            m.setTex(true);
            FleshBits.draw(m, w, h, seed, prog, t, ox, oy, oz);
            m.setTex(false);
        } else {
            VertexConsumer vc = buffers.m_6299_(RenderType.m_110458_(WHITE));
            m.begin(vc, pose.m_85850_().m_252922_(), pose.m_85850_().m_252943_(),
                    packedOverlay, ent.m_9236_(), ent.m_20185_(), ent.m_20186_(), ent.m_20189_(), species.glow / 2, 0f);
            drawFungal(species, w, h, seed, prog, t);
        }
        // This pop pairs with the push at the start, undoing the fall transform.
        pose.m_85849_();
    }

    /** Caps on short stems sprouting from the body's faces, plus a few root
     *  runners spreading over the ground. */
    private void drawFungal(FungusSpecies f, float w, float h, int seed, float prog, float time) {
        // Below 2% progress nothing is drawn, so a fresh corpse stays bare.
        if (prog < 0.02f) return;
        // more caps as progress grows, each on a seeded face and spot
        int caps = (int) (prog * 14);
        // caps is prog·14 truncated, which gives 7 at progress 0.5 and 14 at full progress.
        for (int k = 0; k < caps; k++) {
            float u = Noise.hash01(seed, k, 1, 29), v = Noise.hash01(seed, k, 2, 29);
            float face = Noise.hash01(seed, k, 3, 29);
            // face·5 truncates to a face index: 0 through 3 pick the four sides, and any other
            // value takes the default branch, putting the cap on top at full height with an upward
            // normal.
            int ax = (int) (face * 5);
            float px, py, pz, nx = 0, ny = 0, nz = 0;
            // a is an offset across the chosen face, between −w/2 and +w/2 as u goes from 0 to 1.
            float a = (u - .5f) * w, hw = w * .5f;
            py = (0.1f + .85f * v) * h;
            switch (ax) {
                case 0 -> { px = a;  pz = hw;  nz = 1; }
                case 1 -> { px = a;  pz = -hw; nz = -1; }
                case 2 -> { px = hw; pz = a;   nx = 1; }
                case 3 -> { px = -hw;pz = a;   nx = -1; }
                default -> { px = a; pz = (v - .5f) * w; py = h; ny = 1; }
            }
            // Stem length runs from 0.05 to 0.15 scaled by progress, so stems lengthen as the
            // corpse is overgrown.
            float len = (.05f + .1f * Noise.hash01(seed, k, 4, 29)) * prog;
            hp[0] = px; hp[1] = py; hp[2] = pz;
            // The three points run from the surface along the face normal to the stem tip, with
            // small y lifts of 0.01 and 0.02.
            hp[3] = px + nx * len * .5f; hp[4] = py + ny * len * .5f + .01f; hp[5] = pz + nz * len * .5f;
            hp[6] = px + nx * len; hp[7] = py + ny * len + .02f; hp[8] = pz + nz * len;
            for (int q = 0; q < 3; q++) {
                // Radii taper from 0.012 to 0.0102 to 0.0084, base to tip.
                hr[q] = .012f * (1f - .15f * q);
                hc[q * 3] = .9f; hc[q * 3 + 1] = .86f; hc[q * 3 + 2] = .76f;
            }
            m.tube(hp, 3, 4, hr, hc, 1f, -1);
            float cr = (.025f + .03f * Noise.hash01(seed, k, 5, 29)) * prog;
            // The cap sits at the stem tip, pushed a further 0.3 of its radius along the normal,
            // and seed + k gives each cap its own variation.
            m.blob(hp[6] + nx * cr * .3f, hp[7] + ny * cr * .3f, hp[8] + nz * cr * .3f,
                    cr, cr * .55f, cr, 5, 8, .08f, 3f, seed + k,
                    f.cap[0], f.cap[1], f.cap[2], .2f, (float) Math.PI / 2f);
        }
        // root runners spreading out from under the body
        int roots = 2 + (int) (prog * 4);
        // roots is 2 plus prog·4 truncated: 2 at the start and 6 at full progress.
        for (int k = 0; k < roots; k++) {
            // Even angular spacing is offset by a seeded Noise.hash01 value, which is added in
            // radians.
            float ang = k * 6.28f / roots + Noise.hash01(seed, k, 6, 29);
            float len = (0.5f + .8f * Noise.hash01(seed, k, 7, 29)) * prog;
            for (int q = 0; q < 3; q++) {
                float tt = q / 2f;
                hp[q * 3] = Mth.m_14089_(ang) * (w * .3f + len * tt);
                // y drops from 0.09 at the body end to 0.04 at the tip, so the runners slope down
                // to the ground.
                hp[q * 3 + 1] = 0.04f + .05f * (1f - tt);
                hp[q * 3 + 2] = Mth.m_14031_(ang) * (w * .3f + len * tt);
                // The radius falls from 0.03·prog at the base to 0.009·prog at the tip.
                hr[q] = .03f * (1f - .7f * tt) * prog;
                hc[q * 3] = f.rootBase[0]; hc[q * 3 + 1] = f.rootBase[1]; hc[q * 3 + 2] = f.rootBase[2];
            }
            m.tube(hp, 3, 4, hr, hc, .6f, -1);
        }
    }
}
