// Stand-in for the game, written from the mod's calls (see stubs/ in the README); not the game's code.
package net.minecraft.core;

import java.util.function.Predicate;

import net.minecraft.resources.ResourceKey;
import net.minecraft.tags.TagKey;

/** A registered value together with its key and its tags. */
public interface Holder<T> {
    boolean m_203565_(ResourceKey<T> key);

    boolean m_203656_(TagKey<T> tag);

    T m_203334_();

    /** A holder with a fixed key and value; tag membership is asked of the given test. */
    final class Reference<T> implements Holder<T> {
        private final ResourceKey<T> key;
        private final String id;
        private final T value;
        private final Predicate<TagKey<T>> tags;

        public Reference(ResourceKey<T> key, String id, T value, Predicate<TagKey<T>> tags) {
            this.key = key;
            this.id = id;
            this.value = value;
            this.tags = tags;
        }

        @Override
        public boolean m_203565_(ResourceKey<T> other) {
            return key == other || key.equals(other);
        }

        @Override
        public boolean m_203656_(TagKey<T> tag) {
            return tags.test(tag);
        }

        @Override
        public T m_203334_() {
            return value;
        }

        public ResourceKey<T> key() {
            return key;
        }

        /** The id as "namespace:path". */
        public String id() {
            return id;
        }

        @Override
        public String toString() {
            return id;
        }
    }
}
