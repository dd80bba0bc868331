// Stand-in for the game, written from the mod's calls (see stubs/ in the README); not the game's code.
package net.minecraft.network.syncher;

/** Kind of value a synched data entry holds; copies values handed between the two sides. */
public interface EntityDataSerializer<T> {
    /** A copy safe to hand to another entity (values of the built-in kinds are immutable). */
    T copy(T value);

    static <T> EntityDataSerializer<T> immutable(Class<T> type) {
        return new EntityDataSerializer<>() {
            @Override
            public T copy(T value) {
                return value;
            }

            @Override
            public String toString() {
                return type.getSimpleName();
            }
        };
    }
}
