package com.norvania.flungus.client;

import com.norvania.flungus.entity.Parasite;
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
 * Renders the host parasite as a small CENTIPEDE: a jointed chain of segments that trails
 * behind the entity on the client, drawn as one curving tube that wiggles as it moves,
 * with darker segment bands and short spikes at the head.
 */
public class ParasiteRenderer extends EntityRenderer<Parasite> {
    private static final ResourceLocation WHITE = new ResourceLocation("minecraft", "textures/misc/white.png");
    /**
     * N is both the chain length and the tube's point count; pts, rad and col are indexed up to
     * it.
     */
    private static final int N = 8;
    private static final float SEG = 0.17F; // spacing between segments

    /**
     * Client-side follow chain for one entity, so the body trails smoothly behind the head.
     */
    private static final class Chain {
        final float[] x = new float[N];
        final float[] z = new float[N];
        boolean init;
        long frame;
    }

    private final Mesher mesher = new Mesher();
    private final Map<Integer, Chain> chains = new HashMap<>();
    private long frameCounter;
    private final float[] pts = new float[N * 3];
    private final float[] tp = new float[6];
    private final float[] tr = new float[2];
    private final float[] tc = new float[6];

    public ParasiteRenderer(EntityRendererProvider.Context ctx) {
        super(ctx);
        this.f_114477_ = 0.15F; // tiny shadow
    }

    @Override
    public ResourceLocation m_5478_(Parasite pEntity) {
        return WHITE;
    }

    @Override
    public void m_7392_(Parasite entity, float entityYaw, float partialTicks, PoseStack poseStack,
                        MultiBufferSource buffers, int packedLight) {
        float time = entity.f_19797_ + partialTicks;
        float ex = (float) Mth.m_14139_(partialTicks, entity.f_19854_, entity.m_20185_());
        float ez = (float) Mth.m_14139_(partialTicks, entity.f_19856_, entity.m_20189_());
        float yaw = (float) Math.toRadians(Mth.m_14189_(partialTicks, entity.f_20884_, entity.f_20883_));
        float fwdX = -Mth.m_14031_(yaw), fwdZ = Mth.m_14089_(yaw);

        // Chains live in this renderer keyed by entity id, so each entity keeps its trailing shape
        // between frames.
        Chain c = chains.computeIfAbsent(entity.m_19879_(), k -> new Chain());
        // The chain being drawn always carries the newest stamp, so the eviction below never
        // removes it.
        c.frame = ++frameCounter;
        // evict chains not rendered for a while once the map grows
        if (chains.size() > 128) {
            // Only runs once more than 128 chains exist; chains unseen for over 600 frames are
            // dropped.
            chains.values().removeIf(ch -> frameCounter - ch.frame > 600);
        }

        // The first frame lays the body out straight behind the heading, so segments do not start
        // stacked on one point.
        if (!c.init) {
            for (int i = 0; i < N; i++) {
                c.x[i] = ex - fwdX * SEG * i;
                c.z[i] = ez - fwdZ * SEG * i;
            }
            c.init = true;
        }
        // anchor the head just ahead of the body; each later segment follows the previous one
        // at a fixed spacing
        c.x[0] = ex + fwdX * 0.10F;
        c.z[0] = ez + fwdZ * 0.10F;
        // Follow-the-leader: each segment moves toward its previous position at exactly SEG
        // spacing, so the body length stays 7 * 0.17 = 1.19.
        for (int i = 1; i < N; i++) {
            float dx = c.x[i] - c.x[i - 1], dz = c.z[i] - c.z[i - 1];
            float d = Mth.m_14116_(dx * dx + dz * dz);
            // Coincident segments have no direction; fall back to straight behind instead of
            // dividing by zero.
            if (d < 1.0E-4F) {
                dx = -fwdX;
                dz = -fwdZ;
                d = 1.0F;
            }
            c.x[i] = c.x[i - 1] + dx / d * SEG;
            c.z[i] = c.z[i - 1] + dz / d * SEG;
        }

        float[] rad = mesher.rad();
        float[] col = mesher.col();
        double ey = Mth.m_14139_(partialTicks, entity.f_19855_, entity.m_20186_());
        for (int i = 0; i < N; i++) {
            // wiggle perpendicular to travel gives it the centipede S-undulation
            float wig = Mth.m_14031_(time * 0.50F - i * 0.9F) * 0.05F;
            // Offsets are relative to the entity, matching the origin passed to begin(). The
            // wiggle uses (-fwdZ, fwdX), perpendicular to travel.
            pts[i * 3] = (c.x[i] - ex) - fwdZ * wig;
            pts[i * 3 + 1] = 0.06F + Math.abs(Mth.m_14031_(time * 0.35F - i * 0.8F)) * 0.03F;
            pts[i * 3 + 2] = (c.z[i] - ez) + fwdX * wig;
            float t = i / (float) (N - 1);
            // Head radius is 0.055 * 1.1 = 0.0605, tapering to 0.055 * 0.45, about 0.025, at the
            // tail.
            rad[i] = 0.055F * (1.0F - 0.55F * t) * (i == 0 ? 1.1F : 1.0F);
            float band = (i & 1) == 0 ? 1.0F : 0.82F; // darker cross-bands -> segmentation
            col[i * 3] = 0.82F * band;
            col[i * 3 + 1] = 0.46F * band;
            col[i * 3 + 2] = 0.44F * band;
        }

        VertexConsumer vc = buffers.m_6299_(RenderType.m_110458_(WHITE));
        // TUBE body — a continuous curving segmented spine, red-tinted when hurt
        mesher.begin(vc, poseStack.m_85850_().m_252922_(), poseStack.m_85850_().m_252943_(),
                OverlayTexture.m_118093_(OverlayTexture.m_118088_(0.0F),
                        OverlayTexture.m_118096_(entity.f_20916_ > 0)), entity.m_9236_(), ex, ey, ez, 0, 0.0F);
        mesher.tube(pts, N, 5, rad, col, 1.0F, -1);
        // mandibles — short rotating spikes at the head
        for (int i = 0; i < 4; i++) {
            float a = i * (float) (Math.PI / 2.0) + time * 0.2F;
            // Each mandible is a two-point tube from the head point to a tip 0.07 ahead, circling
            // by 0.04 as time advances.
            tp[0] = pts[0]; tp[1] = pts[1]; tp[2] = pts[2];                                   // root at the head
            tp[3] = pts[0] + fwdX * 0.07F + Mth.m_14089_(a) * 0.04F;
            tp[4] = pts[1] + Mth.m_14031_(a) * 0.04F;
            tp[5] = pts[2] + fwdZ * 0.07F;
            tr[0] = 0.012F;
            tr[1] = 0.002F;        // tapers to a thin tip
            tc[0] = 0.95F;
            tc[1] = 0.92F;
            tc[2] = 0.82F;
            tc[3] = 0.95F;
            tc[4] = 0.92F;
            tc[5] = 0.82F;
            mesher.tube(tp, 2, 3, tr, tc, 1.0F, -1);
        }
    }
}
