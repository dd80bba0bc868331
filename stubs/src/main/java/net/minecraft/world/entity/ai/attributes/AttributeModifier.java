// Stand-in for the game, written from the mod's calls (see stubs/ in the README); not the game's code.
package net.minecraft.world.entity.ai.attributes;

/** A change to an attribute's value: an amount applied by an operation. */
public class AttributeModifier {
    private final String name;
    private final double amount;
    private final Operation operation;

    public AttributeModifier(String name, double amount, Operation operation) {
        this.name = name;
        this.amount = amount;
        this.operation = operation;
    }

    public Operation m_22217_() {
        return operation;
    }

    public double m_22218_() {
        return amount;
    }

    @Override
    public String toString() {
        return "AttributeModifier[" + name + ", " + operation + " " + amount + "]";
    }

    /** How a modifier's amount is applied. */
    public enum Operation {
        /** Added to the base value. */
        ADDITION,
        /** Adds amount x (base + additions). */
        MULTIPLY_BASE,
        /** Multiplies the running value by (1 + amount). */
        MULTIPLY_TOTAL
    }
}
