// Stand-in for the game, written from the mod's calls (see stubs/ in the README); not the game's code.
package net.minecraft.world.phys.shapes;

/** Who asks for a shape; the stand-in's shapes do not depend on it. */
public interface CollisionContext {
    static CollisionContext empty() {
        return Empty.CONTEXT;
    }

    final class Empty {
        private static final CollisionContext CONTEXT = new CollisionContext() {
        };

        private Empty() {
        }
    }
}
