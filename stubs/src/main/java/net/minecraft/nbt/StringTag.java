// Stand-in for the game, written from the mod's calls (see stubs/ in the README); not the game's code.
package net.minecraft.nbt;

import java.io.DataOutput;
import java.io.IOException;

/** A string value. */
public final class StringTag implements Tag {
    private final String value;

    private StringTag(String value) {
        this.value = value;
    }

    public static StringTag m_129297_(String value) {
        if (value == null) throw new NullPointerException("Null string tag");
        return new StringTag(value);
    }

    public String value() {
        return value;
    }

    @Override
    public byte typeId() {
        return STRING;
    }

    @Override
    public Tag copy() {
        return this;
    }

    @Override
    public void writePayload(DataOutput out) throws IOException {
        out.writeUTF(value);
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof StringTag s && s.value.equals(value);
    }

    @Override
    public int hashCode() {
        return value.hashCode();
    }

    /** Quoted, with quotes and backslashes escaped. */
    @Override
    public String toString() {
        return quote(value);
    }

    static String quote(String s) {
        StringBuilder b = new StringBuilder("\"");
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            if (c == '"' || c == '\\') b.append('\\');
            b.append(c);
        }
        return b.append('"').toString();
    }
}
