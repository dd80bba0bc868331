// Stand-in for the game, written from the mod's calls (see stubs/ in the README); not the game's code.
package net.minecraft.world.level.block.state.properties;

import java.util.ArrayList;
import java.util.List;

/** An integer property over an inclusive range. */
public class IntegerProperty extends Property<Integer> {
    public IntegerProperty(String name, int min, int max) {
        super(name, Integer.class, range(min, max), String::valueOf);
    }

    private static List<Integer> range(int min, int max) {
        if (min < 0 || max <= min) throw new IllegalArgumentException("Bad range " + min + ".." + max);
        List<Integer> out = new ArrayList<>();
        for (int i = min; i <= max; i++) out.add(i);
        return out;
    }
}
