// Stand-in for the game, written from the mod's calls (see stubs/ in the README); not the game's code.
package net.minecraft.world.entity.ai.attributes;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/** One entity's value of an attribute: a base value and modifiers. */
public class AttributeInstance {
    private final Attribute attribute;
    private final Map<UUID, AttributeModifier> modifiers = new LinkedHashMap<>();
    private double baseValue;

    public AttributeInstance(Attribute attribute, double baseValue) {
        this.attribute = attribute;
        this.baseValue = baseValue;
    }

    /** Sets the base value. */
    public void m_22100_(double value) {
        this.baseValue = value;
    }

    public Attribute attribute() {
        return attribute;
    }

    public double baseValue() {
        return baseValue;
    }

    /** Base plus additions, then the base multipliers, then the total multipliers; clamped. */
    public double value() {
        double v = baseValue;
        List<AttributeModifier> all = new ArrayList<>(modifiers.values());
        for (AttributeModifier m : all) {
            if (m.m_22217_() == AttributeModifier.Operation.ADDITION) v += m.m_22218_();
        }
        double total = v;
        for (AttributeModifier m : all) {
            if (m.m_22217_() == AttributeModifier.Operation.MULTIPLY_BASE) total += v * m.m_22218_();
        }
        for (AttributeModifier m : all) {
            if (m.m_22217_() == AttributeModifier.Operation.MULTIPLY_TOTAL) total *= 1.0 + m.m_22218_();
        }
        return attribute.sanitize(total);
    }

    @Override
    public String toString() {
        return attribute + "=" + value();
    }
}
