package com.norvania.flungus.client;

import com.norvania.flungus.entity.SentinelEye;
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
 * Draws the Sentinel Eye as a procedural mesh: a pulsing eyeball whose iris and pupil face the camera, trailing a
 * tapering tail.
 */
public class EyeRenderer extends EntityRenderer<SentinelEye> {
    private static final ResourceLocation WHITE = new ResourceLocation("minecraft", "textures/misc/white.png");
    private final Mesher mesher = new Mesher();
    /**
     * Holds 14 tail segments × xyz.
     */
    private final float[] tailPos = new float[SentinelEye.TAIL * 3];

    public EyeRenderer(EntityRendererProvider.Context context) {
        super(context);
        this.f_114477_ = 0f;
    }

    @Override public ResourceLocation m_5478_(SentinelEye entity) { return WHITE; }

    @Override public void m_7392_(SentinelEye eye, float yaw, float partial, PoseStack pose, MultiBufferSource buffers, int light) {
        // Animation time in ticks, kept continuous between ticks by the partial tick.
        float t = eye.f_19797_ + partial;
        double ex = Mth.m_14139_(partial, eye.f_19854_, eye.m_20185_());
        double ey = Mth.m_14139_(partial, eye.f_19855_, eye.m_20186_());
        double ez = Mth.m_14139_(partial, eye.f_19856_, eye.m_20189_());

        // Uses the red overlay while either of these fields is positive.
        int overlay = OverlayTexture.m_118093_(OverlayTexture.m_118088_(0f), OverlayTexture.m_118096_(eye.f_20916_ > 0 || eye.f_20919_ > 0));
        VertexConsumer vc = buffers.m_6299_(RenderType.m_110458_(WHITE));
        mesher.begin(vc, pose.m_85850_().m_252922_(), pose.m_85850_().m_252943_(), overlay, eye.m_9236_(), ex, ey, ez, 8, 0f);

        // Direction from the eyeball's centre to the camera; iris and pupil sit on that side of the ball.
        Vec3 cam = Minecraft.m_91087_().f_91063_.m_109153_().m_90583_();
        // The eyeball centre sits 0.5 above the entity origin, matching icy.
        float fx = (float) (cam.f_82479_ - ex), fy = (float) (cam.f_82480_ - (ey + 0.5)), fz = (float) (cam.f_82481_ - ez);
        float fl = Mth.m_14116_(fx * fx + fy * fy + fz * fz);
        // With the camera at the centre, the tiny vector is left undivided, so iris and pupil
        // collapse toward the centre.
        if (fl < 1e-3f) fl = 1f;
        fx /= fl; fy /= fl; fz /= fl;

        float icy = 0.5f;
        // A ±4% pulse; 2π/0.15 gives about 42 ticks per cycle.
        float pwY = 1f + 0.04f * Mth.m_14031_(t * 0.15f);
        float pwX = pwY, pwZ = pwY;
        // eyeball, pulsing slowly
        mesher.blob(0f, icy, 0f, 0.55f * pwX, 0.55f * pwY, 0.55f * pwZ, 10, 16, 0.03f, 2.0f, 17,
                0.95f, 0.92f, 0.88f, 0.90f, (float) Math.PI);
        // The pupil radius swings between 0.07 and 0.13 over about 90 ticks.
        float pupilR = 0.10f + 0.03f * Mth.m_14031_(t * 0.07f);
        // The iris centre sits 0.42 out with radius 0.24, reaching 0.66, which is past the 0.55
        // eyeball surface so it shows.
        mesher.blob(fx * 0.42f, icy + fy * 0.42f, fz * 0.42f, 0.24f, 0.24f, 0.24f, 7, 12, 0.02f, 3.0f, 5,
                0.5f, 0.03f, 0.05f, 0.20f, (float) Math.PI);
        // The pupil sits further out along the same direction, so it covers the middle of the
        // iris.
        mesher.blob(fx * 0.58f, icy + fy * 0.58f, fz * 0.58f, pupilR, pupilR, pupilR, 6, 10, 0.0f, 3.0f, 9,
                0.02f, 0.0f, 0.0f, 0.0f, (float) Math.PI);

        // tail: interpolated segment positions relative to the eye, raised toward the eyeball's centre near the root
        float[] rad = mesher.rad();   // shared scratch buffers from the mesher
        float[] col = mesher.col();
        for (int i = 0; i < SentinelEye.TAIL; i++) {
            tailPos[i * 3] = (float) (Mth.m_14139_(partial, eye.tailPrev[i * 3], eye.tail[i * 3]) - ex);
            // The lift runs from 0.5 at the root down to 0.5/14 ≈ 0.036 at the last segment.
            tailPos[i * 3 + 1] = (float) (Mth.m_14139_(partial, eye.tailPrev[i * 3 + 1], eye.tail[i * 3 + 1]) - ey) + icy * (1f - i / 14.0f);
            tailPos[i * 3 + 2] = (float) (Mth.m_14139_(partial, eye.tailPrev[i * 3 + 2], eye.tail[i * 3 + 2]) - ez);
            float s = i / 13.0f;
            // tapers linearly toward the tip
            rad[i] = Math.max(0.012f, 0.10f * (1f - 0.9f * s));
            // red fading to a darker red toward the tip
            col[i * 3] = Mth.m_14179_(s, 0.55f, 0.35f); col[i * 3 + 1] = Mth.m_14179_(s, 0.03f, 0.00f); col[i * 3 + 2] = Mth.m_14179_(s, 0.04f, 0.00f);
        }
        // A fixedLight of −1 makes tube() sample light per ring.
        mesher.tube(tailPos, SentinelEye.TAIL, 5, rad, col, 1f, -1);
    }

}
