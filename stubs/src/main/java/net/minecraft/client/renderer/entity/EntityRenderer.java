// Stand-in for the game, written from the mod's calls (see stubs/ in the README); not the game's code.
package net.minecraft.client.renderer.entity;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.Entity;

/** Draws entities of one type. */
public abstract class EntityRenderer<T extends Entity> {
    /** The render dispatcher this renderer belongs to. */
    public final EntityRenderDispatcher f_114476_;
    /** Shadow radius (the host draws no shadows; kept as data). */
    public float f_114477_;

    protected EntityRenderer(EntityRendererProvider.Context context) {
        this.f_114476_ = context.dispatcher();
    }

    /** Texture for the entity. */
    public abstract ResourceLocation m_5478_(T entity);

    /** Render the entity; the base draws nothing in the host (no name tags). */
    public void m_7392_(T entity, float yaw, float partialTick, PoseStack poseStack,
                        MultiBufferSource buffers, int packedLight) {
    }
}
