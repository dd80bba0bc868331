/*
 * Registers one renderer for each of the seven flungus entity types, on the client only, when the
 * renderer-registration event fires on the mod bus. Each entity type is read from ModEntities
 * inside the handler, so its registry entry must exist by the time the event fires.
 */
package com.norvania.flungus.client;

import com.norvania.flungus.registry.ModEntities;

import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.EntityRenderersEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/** Client-only MOD-bus registration: one renderer per entity type. */
@Mod.EventBusSubscriber(modid = "flungus", bus = Mod.EventBusSubscriber.Bus.MOD, value = Dist.CLIENT)
public final class ClientSetup {

    /**
     * Never instantiated; the bus calls the static handler.
     */
    private ClientSetup() {}

    @SubscribeEvent
    public static void renderers(EntityRenderersEvent.RegisterRenderers event) {
        // Each type is paired with its renderer's constructor as a factory, so the renderer itself
        // is built later. The order matches the renderers line that LoadingTest checks.
        event.registerEntityRenderer(ModEntities.FUNGUS.get(), FungusRenderer::new);
        event.registerEntityRenderer(ModEntities.CREATURE.get(), CreatureRenderer::new);
        event.registerEntityRenderer(ModEntities.EYE.get(), EyeRenderer::new);
        event.registerEntityRenderer(ModEntities.CORPSE.get(), CorpseRenderer::new);
        event.registerEntityRenderer(ModEntities.FLESH_MASS.get(), FleshRenderer::new);
        event.registerEntityRenderer(ModEntities.FLYING_FLESH.get(), FlyingFleshRenderer::new);
        event.registerEntityRenderer(ModEntities.PARASITE.get(), ParasiteRenderer::new);
    }
}
