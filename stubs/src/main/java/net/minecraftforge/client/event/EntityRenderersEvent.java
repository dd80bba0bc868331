// Stand-in for the game, written from the mod's calls (see stubs/ in the README); not the game's code.
package net.minecraftforge.client.event;

import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraftforge.eventbus.api.Event;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

/** Client loading events about entity renderers (MOD bus). */
public abstract class EntityRenderersEvent extends Event {
    /** Each entity type gets the provider that makes its renderer; the host hands them to the dispatcher. */
    public static class RegisterRenderers extends EntityRenderersEvent {
        private final Map<EntityType<?>, EntityRendererProvider<?>> renderers = new LinkedHashMap<>();

        public <T extends Entity> void registerEntityRenderer(EntityType<? extends T> type,
                EntityRendererProvider<T> provider) {
            renderers.put(type, provider);
        }

        /** Host-internal: type to provider, in registration order. */
        public Map<EntityType<?>, EntityRendererProvider<?>> getRenderers() {
            return Collections.unmodifiableMap(renderers);
        }
    }
}
