/*
 * After each living entity is drawn on the client, adds five animated flesh blobs to any entity
 * with the PARASITE effect. Blob positions are computed in the entity's body-yaw frame from its
 * height, width and tick age plus partial tick, so the blobs stay on the body and move smoothly
 * between ticks. The static mesher is begun once per call and given one blob per loop pass.
 */
package com.norvania.flungus.client;

import com.norvania.flungus.registry.ModEffects;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.mojang.math.Axis;

import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.LivingEntity;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.RenderLivingEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * Dist.CLIENT keeps this subscriber from being registered on a dedicated server.
 */
@Mod.EventBusSubscriber(modid = "flungus", value = Dist.CLIENT)
public final class ClientEvents {

    private ClientEvents() {}

    private static final ResourceLocation WHITE = new ResourceLocation("minecraft", "textures/misc/white.png");
    /** Reused mesher for in-place body overlays — render thread only. */
    private static final Mesher M = new Mesher();

    /** Parasite: five flesh blobs slowly crawling down the host's body. */
    @SubscribeEvent
    public static void onPost(RenderLivingEvent.Post<?, ?> event) {
        LivingEntity e = event.getEntity();
        // Entities without the effect return before the pose stack is pushed, so no pop is needed
        // on that path.
        if (!e.m_21023_(ModEffects.PARASITE.get())) return;
        PoseStack pose = event.getPoseStack();
        // local space rotates with the body, so the blobs stay on it
        float t = e.f_19797_ + event.getPartialTick();
        float h = e.m_20206_(), w = e.m_20205_();
        // Interpolating between the previous and current body yaw by the partial tick stops the
        // blobs from jumping once per tick.
        float yaw = Mth.m_14189_(event.getPartialTick(), e.f_20884_, e.f_20883_);
        pose.m_85836_();
        pose.m_252781_(Axis.f_252436_.m_252977_(-yaw));
        VertexConsumer vc = event.getMultiBufferSource().m_6299_(RenderType.m_110458_(WHITE));
        M.begin(vc, pose.m_85850_().m_252922_(), pose.m_85850_().m_252943_(),
                OverlayTexture.f_118083_, e.m_9236_(), e.m_20185_(), e.m_20186_(), e.m_20189_(), 0, 0f);
        for (int i = 0; i < 5; i++) {
            // With t = 100 and i = 2, u = (1.2 + 0.26) % 1 = 0.46. The 0.13 offsets spread the
            // blobs along the crawl, and u wraps back to 0 so each blob restarts at the top.
            float u = (t * 0.012f + i * 0.13f) % 1f;                 // slow crawl downward
            // y runs from 0.78h at u = 0 down to 0.33h at u = 1, so the blobs crawl from near
            // chest height to about a third of the way up the body.
            float y = h * (0.78f - 0.45f * u);
            float x = Mth.m_14031_(t * 0.3f + i * 1.3f) * w * 0.22f;
            // Height is capped at 1.4 for sizing so tall hosts don't get oversized blobs, and blob
            // 4 ends up 0.52 the radius of blob 0 (1 − 0.12·4).
            float r = 0.05f * Math.min(1.4f, h) * (1f - 0.12f * i);  // each blob a bit smaller
            M.blob(x, y, w * 0.34f, r, r * 0.9f, r * 0.8f,
                    5, 8, 0.1f, 2f, i, 0.82f, 0.42f, 0.4f, .5f, (float) Math.PI);
        }
        // This pop matches the push above, so the yaw rotation doesn't carry into later rendering.
        pose.m_85849_();
    }

}
