// Stand-in for the game, written from the mod's calls (see stubs/ in the README); not the game's code.
package net.minecraft.client.renderer.entity;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import java.util.LinkedHashMap;
import java.util.Map;

import javax.annotation.Nullable;

import net.minecraft.client.Camera;
import net.minecraft.client.renderer.LevelRenderer;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.phys.Vec3;

/** Keeps one renderer per entity type and the camera they render for. */
public class EntityRenderDispatcher {
    private final Map<EntityType<?>, EntityRenderer<?>> renderers = new LinkedHashMap<>();
    private final Camera camera;
    @Nullable
    private FigureRenderer figures;

    /** Host-internal. */
    public EntityRenderDispatcher(Camera camera) {
        this.camera = camera;
    }

    /** Squared distance from the camera to the entity. */
    public double m_114471_(Entity entity) {
        Vec3 c = camera.m_90583_();
        double dx = entity.m_20185_() - c.f_82479_;
        double dy = entity.m_20186_() - c.f_82480_;
        double dz = entity.m_20189_() - c.f_82481_;
        return dx * dx + dy * dy + dz * dz;
    }

    /**
     * Render an entity with its type's renderer at (x, y, z) in the current pose. An entity whose type
     * has no renderer draws nothing.
     */
    public void m_114384_(Entity entity, double x, double y, double z, float yaw, float partialTick,
                          PoseStack poseStack, MultiBufferSource buffers, int packedLight) {
        EntityRenderer<Entity> renderer = rendererFor(entity);
        if (renderer == null) {
            return;
        }
        poseStack.m_85836_();
        try {
            poseStack.m_252880_((float) x, (float) y, (float) z);
            renderer.m_7392_(entity, yaw, partialTick, poseStack, buffers, packedLight);
        } finally {
            poseStack.m_85849_();
        }
    }

    /** Host-internal: a context for building renderers that belong to this dispatcher. */
    public EntityRendererProvider.Context createContext() {
        return new EntityRendererProvider.Context(this);
    }

    /** Host-internal: set the renderer of an entity type (a later one replaces an earlier one). */
    public void register(EntityType<?> type, EntityRenderer<?> renderer) {
        renderers.put(type, renderer);
    }

    /** Host-internal: build a renderer with this dispatcher's context and register it. */
    public <T extends Entity> EntityRenderer<T> registerProvider(EntityType<? extends T> type,
                                                                 EntityRendererProvider<T> provider) {
        EntityRenderer<T> renderer = provider.create(createContext());
        register(type, renderer);
        return renderer;
    }

    /**
     * Host-internal: the renderer for the entity's type; for a living entity whose type has none
     * (the game's own mobs and players), the figure renderer; else null.
     */
    @Nullable
    @SuppressWarnings("unchecked")
    public EntityRenderer<Entity> rendererFor(Entity entity) {
        EntityRenderer<Entity> r = (EntityRenderer<Entity>) renderers.get(entity.m_6095_());
        if (r != null || !(entity instanceof LivingEntity)) return r;
        if (figures == null) figures = new FigureRenderer(createContext());
        return figures;
    }

    /**
     * Host-internal: stands in for the game's models of its own mobs and players: draws the
     * entity's hitbox as a grey box (six quads) from its feet up, in the current pose.
     */
    public static final class FigureRenderer extends EntityRenderer<Entity> {
        private static final float[][] FACES = {
            {0, -1, 0, 0, 0, 0, 1, 0, 0, 1, 0, 1, 0, 0, 1},
            {0, 1, 0, 0, 1, 0, 0, 1, 1, 1, 1, 1, 1, 1, 0},
            {0, 0, -1, 0, 0, 0, 0, 1, 0, 1, 1, 0, 1, 0, 0},
            {0, 0, 1, 0, 0, 1, 1, 0, 1, 1, 1, 1, 0, 1, 1},
            {-1, 0, 0, 0, 0, 0, 0, 0, 1, 0, 1, 1, 0, 1, 0},
            {1, 0, 0, 1, 0, 0, 1, 1, 0, 1, 1, 1, 1, 0, 1},
        };

        public FigureRenderer(EntityRendererProvider.Context context) {
            super(context);
        }

        @Override
        public ResourceLocation m_5478_(Entity entity) {
            return new ResourceLocation("minecraft", "textures/entity/figure.png");
        }

        @Override
        public void m_7392_(Entity entity, float yaw, float partialTick, PoseStack pose, MultiBufferSource buffers,
                            int light) {
            float w = entity.m_20205_(), h = entity.m_20206_();
            PoseStack.Pose last = pose.m_85850_();
            VertexConsumer vc = buffers.m_6299_(RenderType.m_110458_(m_5478_(entity)));
            for (float[] f : FACES) {
                // a face: its normal, then four corners given as 0/1 of the box's width, height, depth
                for (int c = 0; c < 4; c++) {
                    float x = (f[3 + c * 3] - 0.5F) * w, y = f[4 + c * 3] * h, z = (f[5 + c * 3] - 0.5F) * w;
                    vc.m_252986_(last.m_252922_(), x, y, z).m_85950_(0.6F, 0.6F, 0.6F, 1F).m_7421_(0F, 0F)
                            .m_86008_(OverlayTexture.f_118083_).m_85969_(light)
                            .m_252939_(last.m_252943_(), f[0], f[1], f[2]).m_5752_();
                }
            }
        }
    }

    /**
     * Host-internal: render an entity at its world position (interpolated by the partial tick) with
     * its yaw and the light at its block. Returns false when its type has no renderer.
     */
    public boolean renderInWorld(Entity entity, float partialTick, PoseStack poseStack, MultiBufferSource buffers) {
        if (rendererFor(entity) == null) {
            return false;
        }
        double x = entity.f_19854_ + (entity.m_20185_() - entity.f_19854_) * partialTick;
        double y = entity.f_19855_ + (entity.m_20186_() - entity.f_19855_) * partialTick;
        double z = entity.f_19856_ + (entity.m_20189_() - entity.f_19856_) * partialTick;
        int light = LevelRenderer.m_109541_(entity.m_9236_(), entity.m_20183_());
        m_114384_(entity, x, y, z, entity.m_146908_(), partialTick, poseStack, buffers, light);
        return true;
    }
}
