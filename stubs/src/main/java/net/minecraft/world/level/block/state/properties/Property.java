// Stand-in for the game, written from the mod's calls (see stubs/ in the README); not the game's code.
package net.minecraft.world.level.block.state.properties;

import java.util.List;
import java.util.function.Function;

/** A named block-state property with a fixed, ordered list of values (the first is the default). */
public class Property<T extends Comparable<T>> {
    private final String name;
    private final Class<T> valueClass;
    private final List<T> values;
    private final Function<T, String> namer;

    public Property(String name, Class<T> valueClass, List<T> values, Function<T, String> namer) {
        if (values.isEmpty()) throw new IllegalArgumentException("Property " + name + " has no values");
        this.name = name;
        this.valueClass = valueClass;
        this.values = List.copyOf(values);
        this.namer = namer;
    }

    public static Property<Boolean> ofBoolean(String name) {
        return new Property<>(name, Boolean.class, List.of(false, true), String::valueOf);
    }

    public String name() {
        return name;
    }

    public Class<T> valueClass() {
        return valueClass;
    }

    public List<T> possibleValues() {
        return values;
    }

    public boolean allows(Object value) {
        return valueClass.isInstance(value) && values.contains(valueClass.cast(value));
    }

    public String valueName(T value) {
        return namer.apply(value);
    }

    /** The value whose name is the given text, or null. */
    public T parseValue(String text) {
        for (T v : values) {
            if (namer.apply(v).equals(text)) return v;
        }
        return null;
    }

    @Override
    public String toString() {
        return name + values;
    }
}
