// Stand-in for the game, written from the mod's calls (see stubs/ in the README); not the game's code.
package net.minecraft.world.entity.ai.attributes;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

/** The attributes an entity type has, with their base values; makes fresh instances per entity. */
public class AttributeSupplier {
    private final Map<Attribute, Double> baseValues;

    private AttributeSupplier(Map<Attribute, Double> baseValues) {
        this.baseValues = Collections.unmodifiableMap(new LinkedHashMap<>(baseValues));
    }

    /** Fresh instances of every attribute, in the order they were added. */
    public Map<Attribute, AttributeInstance> createInstances() {
        Map<Attribute, AttributeInstance> out = new LinkedHashMap<>();
        baseValues.forEach((a, v) -> out.put(a, new AttributeInstance(a, v)));
        return out;
    }

    public static Builder builder() {
        return new Builder();
    }

    /** Collects attributes and base values. */
    public static class Builder {
        private final Map<Attribute, Double> values = new LinkedHashMap<>();

        /** Adds an attribute at its default value. */
        public Builder add(Attribute attribute) {
            values.put(attribute, attribute.defaultValue());
            return this;
        }

        /** Adds or overrides an attribute with a base value. */
        public Builder m_22268_(Attribute attribute, double value) {
            values.put(attribute, value);
            return this;
        }

        public AttributeSupplier m_22265_() {
            return new AttributeSupplier(values);
        }
    }
}
