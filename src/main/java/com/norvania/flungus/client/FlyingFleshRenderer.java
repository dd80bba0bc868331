/*
 * Draws a flying fungus creature as procedural meshes built from blobs and tubes through one
 * Mesher, choosing between two shapes by the entity's Kind. Each frame, the render method
 * interpolates the entity's position, derives a death factor and a tint from the species, and
 * calls begin before any shape call. After that, GAZER builds an eyeball whose pupil and stalk
 * eyes face the camera, and every other Kind builds a sack with circling lobes and hanging limbs.
 * Three scratch arrays are shared and refilled by every tube in the frame.
 */
package com.norvania.flungus.client;

import com.norvania.flungus.entity.FlyingFlesh;
import com.norvania.flungus.species.FungusSpecies;
import com.norvania.flungus.util.Noise;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.Mth;
import net.minecraft.world.phys.Vec3;

/**
 * Renders flying flesh as multi-lobed procedural meshes with TENDRILS (thin curved
 * tubes), via {@link Mesher}. Dispatches visuals on the entity's Kind:
 * FLESH = bloated sack + hanging limbs, GAZER = eyeball with eye stalks and tentacles.
 */
public class FlyingFleshRenderer extends EntityRenderer<FlyingFlesh> {
    /**
     * The same texture is returned at 39 and passed to the render type at 53; every colour below
     * is given to the mesher as numeric tints.
     */
    private static final ResourceLocation WHITE = new ResourceLocation("minecraft", "textures/misc/white.png");
    private final Mesher mesher = new Mesher();
    /**
     * Scratch buffers for up to 8 tube points (xyz, radius, rgb); tube loops use 3, 6 or 8 points,
     * so any new tube must stay at or below 8.
     */
    private final float[] tubePoints = new float[8 * 3];
    private final float[] tubeRadii = new float[8];
    private final float[] tubeColors = new float[8 * 3];

    public FlyingFleshRenderer(EntityRendererProvider.Context ctx) {
        super(ctx);
        this.f_114477_ = 0.0F;
    }

    @Override
    public ResourceLocation m_5478_(FlyingFlesh pEntity) {
        return WHITE;
    }

    @Override
    public void m_7392_(FlyingFlesh entity, float entityYaw, float partialTicks, PoseStack poseStack, MultiBufferSource buffers, int packedLight) {
        FungusSpecies sp = entity.getSpecies();
        float time = entity.f_19797_ + partialTicks;
        // Zero while f_20919_ is zero; otherwise (f_20919_ + partialTicks) / 20 goes to m_14036_
        // with 0 and 1, e.g. 9 and 0.5 give 0.475 before that call.
        float death = entity.f_20919_ > 0 ? Mth.m_14036_((entity.f_20919_ + partialTicks) / 20.0F, 0.0F, 1.0F) : 0.0F;
        double ex = Mth.m_14139_(partialTicks, entity.f_19854_, entity.m_20185_());
        double ey = Mth.m_14139_(partialTicks, entity.f_19855_, entity.m_20186_());
        double ez = Mth.m_14139_(partialTicks, entity.f_19856_, entity.m_20189_());
        int seedBase = entity.getSeed();
        // The second overlay argument is true when either f_20916_ or f_20919_ is positive.
        int overlay = OverlayTexture.m_118093_(OverlayTexture.m_118088_(0.0F),
                OverlayTexture.m_118096_(entity.f_20916_ > 0 || entity.f_20919_ > 0));
        VertexConsumer consumer = buffers.m_6299_(RenderType.m_110458_(WHITE));
        // Must run before every blob and tube call this frame; it receives the consumer, pose
        // matrices, overlay, level and interpolated position.
        mesher.begin(consumer, poseStack.m_85850_().m_252922_(), poseStack.m_85850_().m_252943_(),
                overlay, entity.m_9236_(), ex, ey, ez, 6, 0.6F * death);
        Vec3 cam = Minecraft.m_91087_().f_91063_.m_109153_().m_90583_();

        // Red uses an upper value of 0.82 against 0.52 for green and blue, combined with the
        // matching species mound component.
        float fr = Mth.m_14179_(0.25F, 0.82F, sp.mound[0]);
        float fg = Mth.m_14179_(0.25F, 0.52F, sp.mound[1]);
        float fb = Mth.m_14179_(0.25F, 0.52F, sp.mound[2]);
        float breathe = 1.0F + 0.05F * Mth.m_14031_(time * 0.13F);
        float centerY = 0.6F;

        if (entity.getKind() == FlyingFlesh.Kind.GAZER) {
            // EYEBALL — a watchful eye on stalked eyes and dangling tentacles
            float s = 1.0F - 0.4F * death;
            // fleshy eyeball body tinted by the species
            mesher.blobYaw(0, centerY, 0, 0.55F * s * breathe, 0.5F * s, 0.55F * s * breathe, 9, 14, 0.2F, 1.8F,
                    seedBase, fr, fg, fb, 1.0F, (float)Math.PI, time * 0.01F);
            // direction toward the watching camera
            float dx = (float)(cam.f_82479_ - ex);
            // Offset by centerY so the direction starts at the eyeball's centre, not the entity's
            // feet.
            float dy = (float)(cam.f_82480_ - (ey + centerY));
            float dz = (float)(cam.f_82481_ - ez);
            float dl = Mth.m_14116_(dx * dx + dy * dy + dz * dz);
            // A camera almost at the centre would divide by a tiny length; forcing 1 keeps the
            // vector finite.
            if (dl < 1.0e-3F) { dl = 1.0F; }
            dx /= dl; dy /= dl; dz /= dl;
            // white, iris and pupil stacked toward the camera
            mesher.blob(dx * 0.38F, centerY + dy * 0.38F, dz * 0.38F, 0.26F * s, 0.26F * s, 0.26F * s, 8, 12,
                    0.02F, 3.0F, 5, 0.96F, 0.93F, 0.88F, 0.9F, (float)Math.PI);
            // Blobs sit further out as they shrink, so each shows past the last: with s = 1 the
            // white reaches 0.38+0.26 = 0.64, the iris 0.71 and the pupil 0.73 along the camera
            // direction.
            mesher.blob(dx * 0.58F, centerY + dy * 0.58F, dz * 0.58F, 0.13F * s, 0.13F * s, 0.13F * s, 6, 10,
                    0.0F, 3.0F, 6, 0.55F, 0.03F, 0.05F, 0.0F, (float)Math.PI);
            mesher.blob(dx * 0.67F, centerY + dy * 0.67F, dz * 0.67F, 0.06F * s, 0.06F * s, 0.06F * s, 5, 8,
                    0.0F, 3.0F, 7, 0.02F, 0.0F, 0.0F, 0.0F, (float)Math.PI);
            // EYE STALKS — swaying stalks on the upper half, each ending in a small eye
            for (int i = 0; i < 7; i++) {
                float ta = 0.2F + Noise.hash01(seedBase, i, 1, 5) * 1.2F;            // polar angle from straight up
                // Index times 0.9 spreads the seven stalks around the body, and the hash jitters
                // each one.
                float pa = i * 0.9F + Noise.hash01(seedBase, i, 2, 5);
                float hx = Mth.m_14031_(ta) * Mth.m_14089_(pa);
                float hy = Mth.m_14089_(ta);
                float hz = Mth.m_14031_(ta) * Mth.m_14031_(pa);
                float len = (0.55F + 0.4F * Noise.hash01(seedBase, i, 3, 5)) * s;
                float wob = Mth.m_14031_(time * 0.1F + i * 1.7F) * 0.12F * s;
                for (int p = 0; p < 3; p++) {
                    float frac = p / 2.0F;                                           // 0..1 root -> tip
                    // The wobble runs along (hz, -hx) and scales with frac, so the root at frac 0
                    // stays fixed while the tip sways.
                    tubePoints[p * 3]     = hx * (0.45F + frac * len) * s + wob * frac * hz;
                    tubePoints[p * 3 + 1] = centerY + hy * (0.4F + frac * len) * s;
                    tubePoints[p * 3 + 2] = hz * (0.45F + frac * len) * s - wob * frac * hx;
                    // Radius runs 0.05·s at the root to 0.03·s at the tip.
                    tubeRadii[p] = 0.05F * s * (1.0F - 0.4F * frac);                 // tapers toward the tip
                    tubeColors[p * 3]     = fr * 0.85F;                               // darkened body tint
                    tubeColors[p * 3 + 1] = fg * 0.8F;
                    tubeColors[p * 3 + 2] = fb * 0.8F;
                }
                mesher.tube(tubePoints, 3, 5, tubeRadii, tubeColors, 1.0F, -1);
                // small eye at the stalk tip, pupil turned toward the camera
                float tx = tubePoints[3 * 2], ty = tubePoints[3 * 2 + 1], tz = tubePoints[3 * 2 + 2];
                // The tip is point 2 (indices 6..8); the camera vector is taken from that tip in
                // world space.
                float ex2 = (float)(cam.f_82479_ - (ex + tx)), ey2 = (float)(cam.f_82480_ - (ey + ty)), ez2 = (float)(cam.f_82481_ - (ez + tz));
                float el = Mth.m_14116_(ex2 * ex2 + ey2 * ey2 + ez2 * ez2);
                if (el < 1.0e-3F) { el = 1.0F; }
                ex2 /= el; ey2 /= el; ez2 /= el;
                float etr = 0.10F * s;
                mesher.blob(tx, ty, tz, etr, etr, etr, 6, 9, 0.02F, 3.0F, i, 0.96F, 0.92F, 0.86F, 0.7F, (float)Math.PI);
                // The pupil is centred 0.75·etr toward the camera with radius 0.5·etr, e.g. s = 1:
                // centre 0.075, radius 0.05, so it pokes 0.025 past the eye.
                mesher.blob(tx + ex2 * etr * 0.75F, ty + ey2 * etr * 0.75F, tz + ez2 * etr * 0.75F,
                        etr * 0.5F, etr * 0.5F, etr * 0.5F, 5, 8, 0.0F, 3.0F, i, 0.5F, 0.03F, 0.05F, 0.0F, (float)Math.PI);
            }
            // tentacles
            for (int i = 0; i < 4; i++) {
                // Steps of 1.57 rad put the four tentacles roughly a quarter turn apart.
                float ta = i * 1.57F + 0.4F;
                for (int j = 0; j < 6; j++) {
                    float f = j / 5.0F;
                    tubePoints[j * 3]     = Mth.m_14089_(ta) * 0.25F + Mth.m_14031_(time * 0.07F + i + j * 0.6F) * 0.12F * f;
                    // Six points from centerY − 0.4 down to 1.4 lower; sway scales with f so the
                    // root stays put.
                    tubePoints[j * 3 + 1] = centerY - 0.4F - f * 1.4F;
                    tubePoints[j * 3 + 2] = Mth.m_14031_(ta) * 0.25F + Mth.m_14089_(time * 0.06F + i + j * 0.5F) * 0.12F * f;
                    // Tapers from 0.06 to 0.015 at f = 1.
                    tubeRadii[j] = 0.06F * (1.0F - 0.75F * f);
                    tubeColors[j * 3] = 0.65F; tubeColors[j * 3 + 1] = 0.15F; tubeColors[j * 3 + 2] = 0.18F;
                }
                mesher.tube(tubePoints, 6, 4, tubeRadii, tubeColors, 1.0F, -1);
            }
        } else {
            // FLESH — bloated sack with hanging tentacle limbs
            float s = 1.0F - 0.4F * death;
            // The sack centre sits higher than the eyeball's so the long limbs hang clear.
            float cy = 1.1F;
            mesher.blobYaw(0, cy, 0, 1.0F * s * breathe, 1.2F * s * breathe, 1.0F * s * breathe, 10, 16,
                    0.12F, 1.4F, seedBase, 0.92F * fr + 0.1F, 0.72F * fg + 0.1F, 0.72F * fb + 0.1F, 1.0F, (float)Math.PI, time * 0.006F);
            // dark lobes circling the body
            for (int i = 0; i < 3; i++) {
                // Lobes are 2.1 rad apart and orbit as time advances; the angle also becomes each
                // lobe's final argument.
                float a = time * 0.03F + i * 2.1F;
                mesher.blobYaw(Mth.m_14089_(a) * 0.55F * s, cy + Mth.m_14031_(time * 0.05F + i) * 0.35F * s,
                        Mth.m_14031_(a) * 0.55F * s, 0.3F * s, 0.34F * s, 0.3F * s, 6, 10,
                        0.25F, 2.5F, seedBase + i, 0.38F, 0.08F, 0.1F, 0.6F, (float)Math.PI, a);
            }
            // dark sac underneath
            mesher.blob(0, cy - 1.15F * s, 0, 0.28F * s, 0.18F * s, 0.28F * s, 6, 10, 0.1F, 2.0F,
                    seedBase + 9, 0.2F, 0.03F, 0.05F, 0.0F, (float)Math.PI);
            // LIMBS — segmented TUBES dropping from the body
            for (int i = 0; i < 3; i++) {
                float a = i * 2.1F + 0.3F;
                for (int j = 0; j < 8; j++) {
                    float f = j / 7.0F;
                    tubePoints[j * 3]     = Mth.m_14089_(a) * 0.3F + Mth.m_14031_(time * 0.05F + i + j * 0.5F) * 0.2F * f;
                    // Limbs start at cy − 1.2·s, just under the sack, and drop 2.6 over eight
                    // points.
                    tubePoints[j * 3 + 1] = cy - 1.2F * s - f * 2.6F;
                    tubePoints[j * 3 + 2] = Mth.m_14031_(a) * 0.3F + Mth.m_14089_(time * 0.045F + i + j * 0.4F) * 0.2F * f;
                    tubeRadii[j] = 0.09F * (1.0F - 0.7F * f);
                    tubeColors[j * 3] = 0.75F; tubeColors[j * 3 + 1] = 0.3F; tubeColors[j * 3 + 2] = 0.32F;
                }
                // Uses all 8 slots of the scratch arrays.
                mesher.tube(tubePoints, 8, 5, tubeRadii, tubeColors, 1.0F, -1);
            }
        }
    }
}
