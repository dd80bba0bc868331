// Stand-in for the game, written from the mod's calls (see stubs/ in the README); not the game's code.
package net.minecraft.world.level.block.state;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.world.level.block.state.properties.Property;

/** Every state of an owner: one per combination of its property values, built once. */
public class StateDefinition<O, S> {
    private final List<Property<?>> properties;
    private final Map<Map<Property<?>, Comparable<?>>, S> byValues = new LinkedHashMap<>();

    /** Makes one state of the owner for the given values. */
    public interface Factory<O, S> {
        S create(O owner, Map<Property<?>, Comparable<?>> values, StateDefinition<O, S> definition);
    }

    private StateDefinition(O owner, List<Property<?>> properties, Factory<O, S> factory) {
        this.properties = List.copyOf(properties);
        List<Map<Property<?>, Comparable<?>>> combos = new ArrayList<>();
        combos.add(new LinkedHashMap<>());
        for (Property<?> p : properties) {
            List<Map<Property<?>, Comparable<?>>> next = new ArrayList<>();
            for (Map<Property<?>, Comparable<?>> c : combos) {
                for (Comparable<?> v : p.possibleValues()) {
                    Map<Property<?>, Comparable<?>> m = new LinkedHashMap<>(c);
                    m.put(p, v);
                    next.add(m);
                }
            }
            combos = next;
        }
        for (Map<Property<?>, Comparable<?>> c : combos) {
            Map<Property<?>, Comparable<?>> values = Collections.unmodifiableMap(c);
            byValues.put(values, factory.create(owner, values, this));
        }
    }

    /** The first state: every property at its first value. */
    public S m_61090_() {
        return byValues.values().iterator().next();
    }

    /** The state with exactly these values, or null. */
    public S stateFor(Map<Property<?>, Comparable<?>> values) {
        return byValues.get(values);
    }

    public Property<?> property(String name) {
        for (Property<?> p : properties) {
            if (p.name().equals(name)) return p;
        }
        return null;
    }

    public static class Builder<O, S> {
        private final O owner;
        private final List<Property<?>> properties = new ArrayList<>();

        public Builder(O owner) {
            this.owner = owner;
        }

        public Builder<O, S> m_61104_(Property<?>... props) {
            for (Property<?> p : props) {
                for (Property<?> q : properties) {
                    if (q.name().equals(p.name())) {
                        throw new IllegalArgumentException("Duplicate property " + p.name() + " on " + owner);
                    }
                }
                properties.add(p);
            }
            return this;
        }

        public StateDefinition<O, S> create(Factory<O, S> factory) {
            return new StateDefinition<>(owner, properties, factory);
        }
    }
}
