// Stand-in for the game, written from the mod's calls (see stubs/ in the README); not the game's code.
package net.minecraft.world.level;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

/** A level's boolean game rules (only the ones the mod reads). */
public class GameRules {
    private static final Map<String, Key> KEYS = new LinkedHashMap<>();

    /** May mobs change blocks (the fungus's block changes are gated on it). */
    public static final Key f_46132_ = register("mobGriefing", true);

    private final Map<Key, Boolean> values = new HashMap<>();

    private static Key register(String name, boolean defaultValue) {
        Key key = new Key(name, defaultValue);
        KEYS.put(name, key);
        return key;
    }

    public boolean m_46207_(Key key) {
        return values.getOrDefault(key, key.defaultValue());
    }

    public void setBoolean(Key key, boolean value) {
        values.put(key, value);
    }

    /** The rule with this name, or null. */
    public static Key keyByName(String name) {
        return KEYS.get(name);
    }

    /** A boolean rule: its name and default. */
    public static final class Key {
        private final String name;
        private final boolean defaultValue;

        private Key(String name, boolean defaultValue) {
            this.name = name;
            this.defaultValue = defaultValue;
        }

        public boolean defaultValue() {
            return defaultValue;
        }

        @Override
        public String toString() {
            return name;
        }
    }
}
