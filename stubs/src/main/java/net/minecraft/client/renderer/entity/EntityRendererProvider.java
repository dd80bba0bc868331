// Stand-in for the game, written from the mod's calls (see stubs/ in the README); not the game's code.
package net.minecraft.client.renderer.entity;

import java.util.Objects;

import net.minecraft.world.entity.Entity;

/** Makes a renderer (the mod passes its renderers' constructors). */
@FunctionalInterface
public interface EntityRendererProvider<T extends Entity> {
    EntityRenderer<T> create(Context context);

    /** What a renderer is built with. */
    final class Context {
        private final EntityRenderDispatcher dispatcher;

        /** Host-internal. */
        public Context(EntityRenderDispatcher dispatcher) {
            this.dispatcher = Objects.requireNonNull(dispatcher, "dispatcher");
        }

        /** Host-internal. */
        public EntityRenderDispatcher dispatcher() {
            return dispatcher;
        }
    }
}
