// Stand-in for the game, written from the mod's calls (see stubs/ in the README); not the game's code.
package net.minecraft.network.chat;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.annotation.Nullable;

import net.minecraft.resources.ClasspathJson;

/** The one Component implementation: literal text or a translation key with arguments, plus siblings. */
public class MutableComponent implements Component {
    private final String text;
    @Nullable
    private final String key;
    private final Object[] args;
    private final List<Component> siblings = new ArrayList<>();
    /** Key to text from every assets/&lt;namespace&gt;/lang/en_us.json on the class path, read on first use. */
    private static Map<String, String> translations;

    private MutableComponent(String text, @Nullable String key, Object[] args) {
        this.text = text;
        this.key = key;
        this.args = args;
    }

    public static MutableComponent literal(String text) {
        return new MutableComponent(text == null ? "" : text, null, new Object[0]);
    }

    public static MutableComponent translatable(String key, Object... args) {
        return new MutableComponent("", key, args == null ? new Object[0] : args.clone());
    }

    /** Literal text ("" for a translatable). */
    public String text() {
        return text;
    }

    /** Translation key, or null for literal text. */
    @Nullable
    public String key() {
        return key;
    }

    public Object[] args() {
        return args;
    }

    public List<Component> siblings() {
        return siblings;
    }

    @Override
    public String getString() {
        StringBuilder b = new StringBuilder();
        if (key == null) {
            b.append(text);
        } else {
            b.append(translate(key));
            // Unlike the game, which puts the arguments into the translation's %s placeholders,
            // this stub keeps the translated text as it is and appends the arguments in brackets:
            // a key translated as "Hit %s" with the argument "Bob" gives "Hit %s[Bob]".
            if (args.length > 0) {
                b.append('[');
                for (int i = 0; i < args.length; i++) {
                    if (i > 0) b.append(", ");
                    b.append(args[i] instanceof Component c ? c.getString() : String.valueOf(args[i]));
                }
                b.append(']');
            }
        }
        for (Component s : siblings) b.append(s.getString());
        return b.toString();
    }

    private static synchronized String translate(String key) {
        if (translations == null) {
            translations = new HashMap<>();
            for (Map.Entry<String, Object> f : ClasspathJson.read("assets", "lang")) {
                if (f.getKey().endsWith(":en_us") && f.getValue() instanceof Map<?, ?> map) {
                    map.forEach((k, v) -> translations.put(String.valueOf(k), String.valueOf(v)));
                }
            }
        }
        return translations.getOrDefault(key, key);
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof MutableComponent m && m.text.equals(text) && java.util.Objects.equals(m.key, key)
                && java.util.Arrays.equals(m.args, args) && m.siblings.equals(siblings);
    }

    @Override
    public int hashCode() {
        return getString().hashCode();
    }

    @Override
    public String toString() {
        return getString();
    }
}
