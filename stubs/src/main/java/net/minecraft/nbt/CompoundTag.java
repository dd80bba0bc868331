// Stand-in for the game, written from the mod's calls (see stubs/ in the README); not the game's code.
package net.minecraft.nbt;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.DataInput;
import java.io.DataInputStream;
import java.io.DataOutput;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import javax.annotation.Nullable;

/**
 * Named tags. Getters return a neutral default (0, false, "", empty array, empty list/compound)
 * when the key is missing or holds another type.
 */
public class CompoundTag implements Tag {
    private final Map<String, Tag> tags = new LinkedHashMap<>();

    public CompoundTag() {}

    // --- put ---

    public void m_128405_(String key, int value) {
        tags.put(key, Value.ofInt(value));
    }

    public void m_128350_(String key, float value) {
        tags.put(key, Value.ofFloat(value));
    }

    public void m_128359_(String key, String value) {
        tags.put(key, StringTag.m_129297_(value));
    }

    /** Stored as a byte 0/1. */
    public void m_128379_(String key, boolean value) {
        tags.put(key, Value.ofByte((byte) (value ? 1 : 0)));
    }

    public void m_128385_(String key, int[] value) {
        tags.put(key, Value.ofInts(value));
    }

    /** Stored as an int array of four (most significant bits first). */
    public void m_128362_(String key, UUID value) {
        long hi = value.getMostSignificantBits();
        long lo = value.getLeastSignificantBits();
        m_128385_(key, new int[] {(int) (hi >> 32), (int) hi, (int) (lo >> 32), (int) lo});
    }

    /** Puts a sub-tag; returns the tag it replaced, or null. */
    @Nullable
    public Tag m_128365_(String key, Tag value) {
        if (value == null) throw new NullPointerException("Null tag for key " + key);
        return tags.put(key, value);
    }

    public void putDouble(String key, double value) {
        tags.put(key, Value.ofDouble(value));
    }

    // --- get ---

    private Number number(String key) {
        return tags.get(key) instanceof Value v && v.isNumber() ? v.number() : 0;
    }

    public int m_128451_(String key) {
        return number(key).intValue();
    }

    public float m_128457_(String key) {
        return number(key).floatValue();
    }

    public String m_128461_(String key) {
        return tags.get(key) instanceof StringTag s ? s.value() : "";
    }

    public boolean m_128471_(String key) {
        return number(key).byteValue() != 0;
    }

    public int[] m_128465_(String key) {
        return tags.get(key) instanceof Value v && v.typeId() == INT_ARRAY ? (int[]) v.array() : new int[0];
    }

    /** The UUID under the key; throws if there is none (check with m_128403_ first). */
    public UUID m_128342_(String key) {
        if (!m_128403_(key)) throw new IllegalArgumentException("No UUID under " + key);
        int[] a = m_128465_(key);
        long hi = (long) a[0] << 32 | a[1] & 0xFFFFFFFFL;
        long lo = (long) a[2] << 32 | a[3] & 0xFFFFFFFFL;
        return new UUID(hi, lo);
    }

    public boolean m_128403_(String key) {
        return tags.get(key) instanceof Value v && v.typeId() == INT_ARRAY && ((int[]) v.array()).length == 4;
    }

    /**
     * The list under the key if its elements have the given type (or it is empty); otherwise a
     * new empty list. The returned list is the stored one, so changes to it are kept.
     */
    public ListTag m_128437_(String key, int elementType) {
        if (tags.get(key) instanceof ListTag l && (l.isEmpty() || l.elementType() == elementType)) return l;
        return new ListTag();
    }

    public boolean m_128441_(String key) {
        return tags.containsKey(key);
    }

    /** The compound under the key (the stored one), or a new empty compound. */
    public CompoundTag getCompound(String key) {
        return tags.get(key) instanceof CompoundTag c ? c : new CompoundTag();
    }

    /** The raw tag under the key, or null. */
    @Nullable
    public Tag getTag(String key) {
        return tags.get(key);
    }

    public Set<String> keySet() {
        return tags.keySet();
    }

    // --- Tag ---

    @Override
    public byte typeId() {
        return COMPOUND;
    }

    @Override
    public CompoundTag copy() {
        CompoundTag copy = new CompoundTag();
        tags.forEach((k, v) -> copy.tags.put(k, v.copy()));
        return copy;
    }

    @Override
    public void writePayload(DataOutput out) throws IOException {
        for (Map.Entry<String, Tag> e : tags.entrySet()) {
            out.writeByte(e.getValue().typeId());
            out.writeUTF(e.getKey());
            e.getValue().writePayload(out);
        }
        out.writeByte(0);
    }

    static CompoundTag readCompound(DataInput in, int depth) throws IOException {
        CompoundTag c = new CompoundTag();
        byte type;
        while ((type = in.readByte()) != 0) {
            String key = in.readUTF();
            c.tags.put(key, Tag.readPayload(type, in, depth + 1));
        }
        return c;
    }

    // --- streams and files (the host's save format) ---

    /** Writes the compound as a binary root tag (type byte, empty name, payload). */
    public static void writeTo(CompoundTag tag, OutputStream out) throws IOException {
        DataOutputStream data = new DataOutputStream(out);
        data.writeByte(COMPOUND);
        data.writeUTF("");
        tag.writePayload(data);
        data.flush();
    }

    /** Reads a compound written by writeTo. */
    public static CompoundTag readFrom(InputStream in) throws IOException {
        DataInputStream data = new DataInputStream(in);
        byte type = data.readByte();
        if (type != COMPOUND) throw new IOException("Root tag is not a compound (type " + type + ")");
        data.readUTF();
        return readCompound(data, 0);
    }

    /** Writes the compound to a file, creating its folders; the old file is replaced only once the new one is complete. */
    public static void writeFile(CompoundTag tag, Path file) throws IOException {
        Path dir = file.toAbsolutePath().getParent();
        if (dir != null) Files.createDirectories(dir);
        Path tmp = file.resolveSibling(file.getFileName() + ".tmp");
        try (OutputStream out = new BufferedOutputStream(Files.newOutputStream(tmp))) {
            writeTo(tag, out);
        }
        Files.move(tmp, file, StandardCopyOption.REPLACE_EXISTING);
    }

    /** Reads a file written by writeFile; null if the file does not exist. */
    @Nullable
    public static CompoundTag readFile(Path file) throws IOException {
        if (!Files.exists(file)) return null;
        try (InputStream in = new BufferedInputStream(Files.newInputStream(file))) {
            return readFrom(in);
        }
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof CompoundTag c && c.tags.equals(tags);
    }

    @Override
    public int hashCode() {
        return tags.hashCode();
    }

    /** Text form, e.g. {Stage:3,Name:"x",Pos:[1.0d,2.0d]}. */
    @Override
    public String toString() {
        StringBuilder b = new StringBuilder("{");
        boolean first = true;
        for (Map.Entry<String, Tag> e : tags.entrySet()) {
            if (!first) b.append(',');
            first = false;
            String k = e.getKey();
            b.append(k.matches("[A-Za-z0-9._+-]+") ? k : StringTag.quote(k)).append(':').append(e.getValue());
        }
        return b.append('}').toString();
    }
}
