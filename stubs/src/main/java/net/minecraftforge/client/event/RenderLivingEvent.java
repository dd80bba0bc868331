// Stand-in for the game, written from the mod's calls (see stubs/ in the README); not the game's code.
package net.minecraftforge.client.event;

import com.mojang.blaze3d.vertex.PoseStack;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.world.entity.LivingEntity;
import net.minecraftforge.eventbus.api.Event;

/** Posted on the FORGE bus around the rendering of a living entity. */
public abstract class RenderLivingEvent<T extends LivingEntity, R extends EntityRenderer<?>> extends Event {
    private final T entity;
    private final float partialTick;
    private final PoseStack poseStack;
    private final MultiBufferSource multiBufferSource;

    protected RenderLivingEvent(T entity, float partialTick, PoseStack poseStack,
            MultiBufferSource multiBufferSource) {
        this.entity = entity;
        this.partialTick = partialTick;
        this.poseStack = poseStack;
        this.multiBufferSource = multiBufferSource;
    }

    public T getEntity() {
        return entity;
    }

    public float getPartialTick() {
        return partialTick;
    }

    public PoseStack getPoseStack() {
        return poseStack;
    }

    public MultiBufferSource getMultiBufferSource() {
        return multiBufferSource;
    }

    /** After the entity was rendered. */
    public static class Post<T extends LivingEntity, R extends EntityRenderer<?>> extends RenderLivingEvent<T, R> {
        public Post(T entity, float partialTick, PoseStack poseStack, MultiBufferSource multiBufferSource) {
            super(entity, partialTick, poseStack, multiBufferSource);
        }
    }
}
