/*
 * Draws a six-legged flesh creature procedurally from tubes and blobs sent to a reused Mesher.
 * m_7392_ interpolates position and body yaw, then advances a per-entity leg rig kept in a map
 * keyed by entity id. It then settles the body height over the planted feet and emits legs, trunk,
 * lumps, camera-tracking eyes, a toothed mouth and tendrils. Feet live in world space in the rig,
 * while all geometry is emitted relative to the interpolated position passed to mesh.begin. solve2
 * writes each knee into the kneePos field, which the leg loop reads right away. Scratch arrays are
 * fields reused across entities.
 */
package com.norvania.flungus.client;

import com.norvania.flungus.entity.FleshMass;
import com.norvania.flungus.sim.Terrain;
import com.norvania.flungus.species.FungusSpecies;
import com.norvania.flungus.util.Noise;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import java.util.HashMap;
import java.util.Map;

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
 * Six-legged flesh mass: a breathing trunk with orbiting lumps, eyes that track the camera,
 * a toothed mouth at the front and dangling tendrils. Each leg is a 2-bone IK chain from a hip
 * on the body to a grounded foot; feet step only when they stray too far from their rest spot.
 */
public class FleshRenderer extends EntityRenderer<FleshMass> {
    /**
     * Plain white texture, so the vertex colors alone set the look; it is both the texture
     * reported for the entity and the one the render type is built from.
     */
    private static final ResourceLocation WHITE = new ResourceLocation("minecraft", "textures/misc/white.png");
    /**
     * Legs sit 60 degrees apart; the stepping rule relies on even and odd indices forming two
     * alternating groups of three.
     */
    private static final int LEGS = 6;

    /**
     * Leg state that must persist between calls so planted feet stay put while the body moves;
     * stepT below 0 means planted, and 0 to 1 is the progress of a step.
     */
    private static final class Rig {
        // Per leg: grounded foot position + an in-flight step (walks from start to end with a lift arc)
        final float[] footX = new float[LEGS], footY = new float[LEGS], footZ = new float[LEGS];
        final float[] startX = new float[LEGS], startY = new float[LEGS], startZ = new float[LEGS];
        final float[] endX = new float[LEGS], endY = new float[LEGS], endZ = new float[LEGS];
        final float[] stepT = new float[LEGS];
        /**
         * False until the first call, which plants every foot directly on its target.
         */
        boolean initialized;
        /**
         * Entity time at this rig's previous call, used to derive how far steps advance.
         */
        float lastTime;
        /**
         * Smoothed body height relative to the entity's position; 0 marks it as unset.
         */
        float bodyY;
        /**
         * frameCounter value at this rig's last use, used for evicting stale rigs.
         */
        long frame;
    }

    private final Mesher mesh = new Mesher();
    private final Map<Integer, Rig> rigsById = new HashMap<>();
    /**
     * Incremented once per draw call across all entities, so the 600 eviction window counts calls
     * rather than ticks.
     */
    private long frameCounter;
    /**
     * Output of solve2, overwritten on every solve, so it must be copied before the next leg is
     * solved.
     */
    private final float[] kneePos = new float[3];

    // Reusable scratch buffers so no per-frame allocation happens
    private final float[] limbPts = new float[9];
    private final float[] limbRadii = new float[3];
    private final float[] limbColors = new float[9];
    /**
     * Tendrils use 12 of these 18 floats and 4 of the 6 radii; teeth use only the first two
     * points.
     */
    private final float[] tubePts = new float[18];
    private final float[] tubeRadii = new float[6];
    private final float[] tubeColors = new float[18];

    public FleshRenderer(EntityRendererProvider.Context ctx) {
        super(ctx);
        this.f_114477_ = 0.8F;
    }

    @Override
    public ResourceLocation m_5478_(FleshMass entity) {
        return WHITE;
    }

    /** Two-bone IK solve: hip + foot + pole direction -> knee, result in kneePos (same space as hip and foot). */
    private void solve2(float hx, float hy, float hz, float fx, float fy, float fz,
                        float l1, float l2, float px, float py, float pz) {
        // The target is pulled along the hip-to-foot line to just inside l1 + l2, so the triangle
        // always exists. The caller still draws the lower bone to the unclamped foot.
        float dx = fx - hx, dy = fy - hy, dz = fz - hz;
        float dist = Mth.m_14116_(dx * dx + dy * dy + dz * dz);
        float maxReach = l1 + l2 - 0.001F;
        if (dist > maxReach) {
            float k = maxReach / dist;
            dx *= k;
            dy *= k;
            dz *= k;
            dist = maxReach;
        }
        // A hip and foot that coincide give no direction, so the knee goes straight up by l1.
        if (dist < 0.0001F) {
            kneePos[0] = hx;
            kneePos[1] = hy + l1;
            kneePos[2] = hz;
            return;
        }
        float nx = dx / dist, ny = dy / dist, nz = dz / dist;
        // By the law of cosines this is the distance along the limb to the knee's projection. With
        // l1 = 0.75, l2 = 0.9 and dist = 1.2, along = (0.5625 - 0.81 + 1.44) / 2.4 = 0.497 and
        // lift = sqrt(0.5625 - 0.247) = 0.562.
        float along = (l1 * l1 - l2 * l2 + dist * dist) / (2F * dist);
        // The clamp at 0 keeps rounding from producing the square root of a negative number.
        float lift = Mth.m_14116_(Math.max(0F, l1 * l1 - along * along));
        float ax = px, ay = py, az = pz;
        float adot = ax * nx + ay * ny + az * nz; // remove the along-limb component of the pole
        ax -= nx * adot;
        ay -= ny * adot;
        az -= nz * adot;
        float al = Mth.m_14116_(ax * ax + ay * ay + az * az);
        // A pole parallel to the limb leaves nothing after projection, so world up is used
        // instead.
        if (al < 0.0001F) {
            ax = 0F;
            ay = 1F;
            az = 0F;
        } else {
            ax /= al;
            ay /= al;
            az /= al;
        }
        // Knee = hip + along units toward the foot + lift units along the cleaned pole direction.
        kneePos[0] = hx + nx * along + ax * lift;
        kneePos[1] = hy + ny * along + ay * lift;
        kneePos[2] = hz + nz * along + az * lift;
    }

    /**
     * A NaN result from Terrain.surface falls back to the given y, so the foot keeps the height it
     * was asked about.
     */
    private static float ground(FleshMass entity, float x, float y, float z) {
        double gy = Terrain.surface(entity.m_9236_(), x, y + 0.6, z, 2, 3);
        return Double.isNaN(gy) ? y : (float) gy;
    }

    @Override
    public void m_7392_(FleshMass entity, float yawIn, float partialTick, PoseStack pose, MultiBufferSource buffer, int light) {
        FungusSpecies sp = entity.getSpecies();
        // Once f_20919_ is positive, this ramps from 0 to 1 over 20 ticks including the partial
        // tick; at 1 the size below shrinks to 60%.
        float death = entity.f_20919_ > 0 ? Mth.m_14036_((entity.f_20919_ + partialTick) / 20F, 0F, 1F) : 0F;
        float size = entity.getSize() * (1F - 0.4F * death);
        float time = entity.f_19797_ + partialTick;
        // Interpolated body yaw in radians; fx, fz is the forward ground direction, so yaw 0 gives
        // (0, 1).
        float yaw = (float) Math.toRadians(Mth.m_14189_(partialTick, entity.f_20884_, entity.f_20883_));
        float fx = -Mth.m_14031_(yaw);
        float fz = Mth.m_14089_(yaw);
        // Interpolated position; every shape below is relative to it.
        float cx = (float) Mth.m_14139_(partialTick, entity.f_19854_, entity.m_20185_());
        float cy = (float) Mth.m_14139_(partialTick, entity.f_19855_, entity.m_20186_());
        float cz = (float) Mth.m_14139_(partialTick, entity.f_19856_, entity.m_20189_());
        int seed = entity.getSeed();

        // ---- persistent leg rig ----
        Rig rig = rigsById.computeIfAbsent(entity.m_19879_(), k -> new Rig());
        rig.frame = ++frameCounter;
        // Cleanup runs only when more than 128 rigs exist, and then drops every rig unused for
        // over 600 calls; the current rig was just stamped, so it survives.
        if (rigsById.size() > 128) rigsById.values().removeIf(r -> frameCounter - r.frame > 600);
        // Ticks since this rig's last call, clamped to 0 to 3 so a long gap cannot advance a step
        // by more than 0.54 and time running backward adds nothing.
        float dtime = Mth.m_14036_(time - rig.lastTime, 0F, 3F);
        rig.lastTime = time;
        for (int i = 0; i < LEGS; i++) {
            // Each leg's rest spot lies on a ring of radius 0.95 * size, turning with the yaw.
            float ang = i * (float) Math.PI / 3F + yaw;
            float targetX = cx + Mth.m_14089_(ang) * 0.95F * size;
            float targetZ = cz + Mth.m_14031_(ang) * 0.95F * size;
            if (!rig.initialized) {
                rig.footX[i] = targetX;
                rig.footZ[i] = targetZ;
                rig.footY[i] = ground(entity, targetX, cy, targetZ);
                rig.stepT[i] = -1F;
            } else {
                if (rig.stepT[i] < 0F) { // grounded: step when too far from the rest spot, unless an opposite-parity leg is stepping
                    float ddx = rig.footX[i] - targetX, ddz = rig.footZ[i] - targetZ;
                    // With size 1, a foot starts a step once it is more than half a block from its
                    // rest spot.
                    if (Mth.m_14116_(ddx * ddx + ddz * ddz) > 0.5F * size) {
                        boolean otherStepping = false;
                        for (int j = 0; j < LEGS; j++)
                            if (j != i && rig.stepT[j] >= 0F && ((j ^ i) & 1) == 1) {
                                otherStepping = true;
                                break;
                            }
                        if (!otherStepping) {
                            rig.startX[i] = rig.footX[i];
                            rig.startY[i] = rig.footY[i];
                            rig.startZ[i] = rig.footZ[i];
                            rig.endX[i] = targetX;
                            rig.endZ[i] = targetZ;
                            // The landing height is sampled once when the step starts.
                            rig.endY[i] = ground(entity, targetX, cy, targetZ);
                            rig.stepT[i] = 0F;
                        }
                    }
                }
                if (rig.stepT[i] >= 0F) { // stepping
                    // At 0.18 per tick a step lasts about 5.6 ticks.
                    rig.stepT[i] += dtime * 0.18F;
                    float t = Math.min(1F, rig.stepT[i]);
                    rig.footX[i] = Mth.m_14179_(t, rig.startX[i], rig.endX[i]);
                    rig.footZ[i] = Mth.m_14179_(t, rig.startZ[i], rig.endZ[i]);
                    // The lift arc peaks 0.35 * size above the straight path at t = 0.5 and is 0
                    // at both ends.
                    rig.footY[i] = Mth.m_14179_(t, rig.startY[i], rig.endY[i]) + Mth.m_14031_(t * (float) Math.PI) * 0.35F * size;
                    // On completion the foot snaps exactly to the end and is marked planted,
                    // discarding any overshoot past 1.
                    if (rig.stepT[i] >= 1F) {
                        rig.footX[i] = rig.endX[i];
                        rig.footZ[i] = rig.endZ[i];
                        rig.footY[i] = rig.endY[i];
                        rig.stepT[i] = -1F;
                    }
                }
            }
        }
        rig.initialized = true;

        // ---- body rides above the planted feet ----
        float avgFootY = 0F;
        for (int i = 0; i < LEGS; i++) avgFootY += rig.footY[i];
        avgFootY /= LEGS;
        // Mean foot height made relative to cy, plus 0.75 * size with a 4% bob in the same phase
        // as the trunk's breathing.
        float target = avgFootY - cy + 0.75F * size * (1F + 0.04F * Mth.m_14031_(time * 0.12F));
        // Eases 25% toward the target per call; a stored 0 counts as unset, so the first call
        // takes the target directly instead of rising from 0.
        rig.bodyY = rig.bodyY == 0F ? target : Mth.m_14179_(0.25F, rig.bodyY, target);
        float bodyY = rig.bodyY;

        // The overlay flag is set while f_20916_ or f_20919_ is positive.
        int overlay = OverlayTexture.m_118093_(OverlayTexture.m_118088_(0F), OverlayTexture.m_118096_(entity.f_20916_ > 0 || entity.f_20919_ > 0));
        VertexConsumer vc = buffer.m_6299_(RenderType.m_110458_(WHITE));
        // Every shape below follows this begin, which receives the pose matrices, the world, the
        // interpolated position and death * 0.6 (at most 0.6).
        mesh.begin(vc, pose.m_85850_().m_252922_(), pose.m_85850_().m_252943_(), overlay, entity.m_9236_(), cx, cy, cz, 4, death * 0.6F);

        // The flesh tint sits 25% of the way from a fixed pink (0.8, 0.46, 0.46) toward the
        // species mound color; a black mound gives (0.6, 0.345, 0.345).
        float r = Mth.m_14179_(0.25F, 0.8F, sp.mound[0]);
        float g = Mth.m_14179_(0.25F, 0.46F, sp.mound[1]);
        float b = Mth.m_14179_(0.25F, 0.46F, sp.mound[2]);

        // ---- legs: 2-bone IK rebuilt from rig hips to grounded feet, thickening toward hip ----
        for (int i = 0; i < LEGS; i++) {
            float ang = i * (float) Math.PI / 3F + yaw;
            float ca = Mth.m_14089_(ang), sa = Mth.m_14031_(ang);
            // Hips sit on a 0.7 * size ring, 0.2 * size below the body center; feet become
            // body-relative by subtracting the interpolated position.
            float hipX = ca * 0.7F * size, hipZ = sa * 0.7F * size, hipY = bodyY - 0.2F * size;
            float fxr = rig.footX[i] - cx, fyr = rig.footY[i] - cy, fzr = rig.footZ[i] - cz;
            // Together the bones reach 1.65 * size, and the hip sits 0.25 * size inside the rest
            // spot horizontally.
            float l1 = 0.75F * size, l2 = 0.9F * size;
            // The pole points outward along the leg's angle and upward, so knees bow up and away
            // from the body.
            solve2(hipX, hipY, hipZ, fxr, fyr, fzr, l1, l2, ca * 0.6F, 1F, sa * 0.6F);
            limbPts[0] = hipX;
            limbPts[1] = hipY;
            limbPts[2] = hipZ;
            limbPts[3] = kneePos[0];
            limbPts[4] = kneePos[1];
            limbPts[5] = kneePos[2];
            limbPts[6] = fxr;
            limbPts[7] = fyr;
            limbPts[8] = fzr;
            // The leg thins from 0.15 * size at the hip to 0.04 * size at the foot.
            limbRadii[0] = 0.15F * size;
            limbRadii[1] = 0.1F * size;
            limbRadii[2] = 0.04F * size;
            for (int k = 0; k < 3; k++) { // darker legs
                limbColors[k * 3] = r * 0.8F;
                limbColors[k * 3 + 1] = g * 0.8F;
                limbColors[k * 3 + 2] = b * 0.8F;
            }
            mesh.tube(limbPts, 3, 6, limbRadii, limbColors, 1F, -1);
        }

        // ---- breathing trunk + three lumps slowly orbiting on top ----
        float breathe = 1F + 0.04F * Mth.m_14031_(time * 0.12F);
        mesh.blobYaw(0F, bodyY, 0F, 0.95F * size * breathe, 0.8F * size, 1.0F * size * breathe, 10, 16, 0.28F, 1.5F, seed, r, g, b, 1F, (float) Math.PI, time * 0.012F);
        for (int i = 0; i < 3; i++) {
            // The three lumps are spaced 2.1 rad apart on a 0.7 * size circle, orbit at 0.02 rad
            // per tick and bob between 0.2 and 0.4 * size above the body center.
            float vang = time * 0.02F + i * 2.1F;
            mesh.blobYaw(Mth.m_14089_(vang) * 0.7F * size, bodyY + (0.3F + 0.1F * Mth.m_14031_(time * 0.1F + i)) * size, Mth.m_14031_(vang) * 0.7F * size, 0.35F * size, 0.3F * size, 0.35F * size, 6, 9, 0.2F, 2.0F, seed + i, r * 0.9F, g * 0.85F, b * 0.85F, 1F, (float) Math.PI, vang);
        }

        // ---- eyes scattered over the trunk, each pupil pushed toward the camera ----
        Vec3 camPos = Minecraft.m_91087_().f_91063_.m_109153_().m_90583_();
        for (int i = 0; i < 9; i++) {
            // A hashed polar angle of 0.3 to 1.6 rad from the top and a hashed full-turn azimuth
            // give a point on a unit sphere, kept mostly to its upper part.
            float shX = 0.3F + Noise.hash01(seed, i, 1, 7) * 1.3F, shY = Noise.hash01(seed, i, 2, 7) * 6.2831855F;
            float sx = Mth.m_14031_(shX) * Mth.m_14089_(shY), sy = Mth.m_14089_(shX), sz = Mth.m_14031_(shX) * Mth.m_14031_(shY);
            float ppx = sx * (1.0F) * size, ppy = bodyY + sy * (0.82F) * size, ppz = sz * (1.0F) * size; // sit nearly flush on the trunk
            // Unit direction from the eye to the camera; a near-zero length is replaced by 1.
            float tdx = (float) (camPos.f_82479_ - (cx + ppx)), tdy = (float) (camPos.f_82480_ - (cy + ppy)), tdz = (float) (camPos.f_82481_ - (cz + ppz));
            float tl = Mth.m_14116_(tdx * tdx + tdy * tdy + tdz * tdz);
            if (tl < 0.001F) tl = 1F;
            tdx /= tl;
            tdy /= tl;
            tdz /= tl;
            // The eye radius is 0.08 to 0.13 * size.
            float er = (0.08F + 0.05F * Noise.hash01(seed, i, 3, 7)) * size;
            mesh.blob(ppx, ppy, ppz, er, er, er, 6, 9, 0.02F, 3.0F, i, 0.95F, 0.9F, 0.85F, 0.6F, (float) Math.PI); // pale eyeball
            // pupil: small dark sphere pushed along the view direction
            mesh.blob(ppx + tdx * er * 0.75F, ppy + tdy * er * 0.75F, ppz + tdz * er * 0.75F, er * 0.55F, er * 0.55F, er * 0.55F, 5, 8, 0.0F, 3.0F, i, 0.5F, 0.03F, 0.05F, 0.0F, (float) Math.PI);
        }

        // ---- mouth at the front of the body, with a ring of teeth around its rim ----
        float lfx = fx, lfz = fz;
        // The mouth sits 0.88 * size ahead along the forward direction and 0.22 * size below the
        // body center, opening between 0.12 and 0.28 over time.
        float mx = lfx * 0.88F * size, mz = lfz * 0.88F * size;
        float my = bodyY - 0.22F * size;
        float mouthOpen = 0.08F * Mth.m_14031_(time * 0.10F) + 0.2F;
        mesh.blobYaw(mx, my, mz, 0.30F * size, (0.18F + mouthOpen) * size, 0.30F * size, 6, 10, 0.05F, 2.0F, seed + 40, 0.16F, 0.02F, 0.04F, 0.0F, (float) Math.PI, yaw);
        // (-lfz, lfx) is the sideways direction. Eight teeth 45 degrees apart sit on an ellipse
        // 0.27 * size wide and 0.20 + mouthOpen tall, 0.12 * size forward. Each tip points inward
        // toward the middle and 0.04 * size back.
        for (int i = 0; i < 8; i++) {
            float ta = i * 6.2831855F / 8;
            tubePts[0] = mx - lfz * Mth.m_14089_(ta) * 0.27F * size + lfx * 0.12F * size;
            tubePts[1] = my + Mth.m_14031_(ta) * (0.20F + mouthOpen) * size;
            tubePts[2] = mz + lfx * Mth.m_14089_(ta) * 0.27F * size + lfz * 0.12F * size;
            tubePts[3] = tubePts[0] - lfz * Mth.m_14089_(ta) * 0.05F * size - lfx * 0.04F * size;
            tubePts[4] = tubePts[1] - Mth.m_14031_(ta) * 0.16F * size;
            tubePts[5] = tubePts[2] + lfx * Mth.m_14089_(ta) * 0.05F * size - lfz * 0.04F * size;
            tubeRadii[0] = (0.035F) * size;
            tubeRadii[1] = 0.004F * size;
            for (int k = 0; k < 2; k++) {
                tubeColors[k * 3] = 0.95F;
                tubeColors[k * 3 + 1] = 0.92F;
                tubeColors[k * 3 + 2] = 0.82F;
            }
            mesh.tube(tubePts, 2, 3, tubeRadii, tubeColors, 1F, -1);
        }

        // ---- swaying tendrils hanging under the body ----
        for (int i = 0; i < 3; i++) {
            float a = i * 2.1F + 0.5F;
            for (int j = 0; j < 4; j++) {
                float u = j / 3F;
                tubePts[j * 3] = Mth.m_14089_(a) * 0.5F * size + Mth.m_14031_(time * 0.08F + i + j) * 0.05F * size;
                tubePts[j * 3 + 1] = bodyY - 0.3F * size - u * 0.7F * size;
                tubePts[j * 3 + 2] = Mth.m_14031_(a) * 0.5F * size + Mth.m_14089_(time * 0.07F + i + j) * 0.05F * size;
                tubeRadii[j] = (0.04F) * size * (1F - 0.6F * u);
                tubeColors[j * 3] = 0.85F;
                tubeColors[j * 3 + 1] = 0.75F;
                tubeColors[j * 3 + 2] = 0.55F;
            }
            mesh.tube(tubePts, 4, 4, tubeRadii, tubeColors, 1F, -1);
        }

    }
}
