// Stand-in for the game, written from the mod's calls (see stubs/ in the README); not the game's code.
package net.minecraft.nbt;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;
import java.util.Arrays;

/**
 * A value in the host's save data. Type ids: 1 byte, 2 short, 3 int, 4 long, 5 float, 6 double,
 * 7 byte array, 8 string, 9 list, 10 compound, 11 int array, 12 long array.
 */
public interface Tag {
    byte BYTE = 1;
    byte SHORT = 2;
    byte INT = 3;
    byte LONG = 4;
    byte FLOAT = 5;
    byte DOUBLE = 6;
    byte BYTE_ARRAY = 7;
    byte STRING = 8;
    byte LIST = 9;
    byte COMPOUND = 10;
    byte INT_ARRAY = 11;
    byte LONG_ARRAY = 12;

    /** Nesting beyond this is refused when reading. */
    int MAX_DEPTH = 512;

    byte typeId();

    /** A deep copy. */
    Tag copy();

    void writePayload(DataOutput out) throws IOException;

    static Tag readPayload(byte type, DataInput in, int depth) throws IOException {
        if (depth > MAX_DEPTH) throw new IOException("Tag nested deeper than " + MAX_DEPTH);
        switch (type) {
            case BYTE: return new Value(BYTE, in.readByte());
            case SHORT: return new Value(SHORT, in.readShort());
            case INT: return new Value(INT, in.readInt());
            case LONG: return new Value(LONG, in.readLong());
            case FLOAT: return new Value(FLOAT, in.readFloat());
            case DOUBLE: return new Value(DOUBLE, in.readDouble());
            case BYTE_ARRAY: {
                byte[] a = new byte[checkedLength(in.readInt())];
                in.readFully(a);
                return new Value(BYTE_ARRAY, a);
            }
            case INT_ARRAY: {
                int[] a = new int[checkedLength(in.readInt())];
                for (int i = 0; i < a.length; i++) a[i] = in.readInt();
                return new Value(INT_ARRAY, a);
            }
            case LONG_ARRAY: {
                long[] a = new long[checkedLength(in.readInt())];
                for (int i = 0; i < a.length; i++) a[i] = in.readLong();
                return new Value(LONG_ARRAY, a);
            }
            case STRING: return StringTag.m_129297_(in.readUTF());
            case LIST: return ListTag.readList(in, depth);
            case COMPOUND: return CompoundTag.readCompound(in, depth);
            default: throw new IOException("Unknown tag type " + type);
        }
    }

    private static int checkedLength(int n) throws IOException {
        if (n < 0 || n > 1 << 24) throw new IOException("Bad array length " + n);
        return n;
    }

    /** Numbers and number arrays. */
    final class Value implements Tag {
        private final byte type;
        private final Object value;

        Value(byte type, Object value) {
            this.type = type;
            this.value = value;
        }

        public static Value ofByte(byte v) { return new Value(BYTE, v); }
        public static Value ofInt(int v) { return new Value(INT, v); }
        public static Value ofFloat(float v) { return new Value(FLOAT, v); }
        public static Value ofDouble(double v) { return new Value(DOUBLE, v); }
        public static Value ofInts(int[] v) { return new Value(INT_ARRAY, v.clone()); }

        @Override
        public byte typeId() {
            return type;
        }

        public boolean isNumber() {
            return value instanceof Number;
        }

        /** The number, or 0 for an array. */
        public Number number() {
            return value instanceof Number n ? n : 0;
        }

        /** The array value (a copy), or null for a number. */
        public Object array() {
            if (value instanceof byte[] a) return a.clone();
            if (value instanceof int[] a) return a.clone();
            if (value instanceof long[] a) return a.clone();
            return null;
        }

        @Override
        public Tag copy() {
            Object a = array();
            return new Value(type, a != null ? a : value);
        }

        @Override
        public void writePayload(DataOutput out) throws IOException {
            switch (type) {
                case BYTE -> out.writeByte((Byte) value);
                case SHORT -> out.writeShort((Short) value);
                case INT -> out.writeInt((Integer) value);
                case LONG -> out.writeLong((Long) value);
                case FLOAT -> out.writeFloat((Float) value);
                case DOUBLE -> out.writeDouble((Double) value);
                case BYTE_ARRAY -> {
                    byte[] a = (byte[]) value;
                    out.writeInt(a.length);
                    out.write(a);
                }
                case INT_ARRAY -> {
                    int[] a = (int[]) value;
                    out.writeInt(a.length);
                    for (int v : a) out.writeInt(v);
                }
                case LONG_ARRAY -> {
                    long[] a = (long[]) value;
                    out.writeInt(a.length);
                    for (long v : a) out.writeLong(v);
                }
                default -> throw new IOException("Bad value tag type " + type);
            }
        }

        @Override
        public boolean equals(Object o) {
            if (!(o instanceof Value v) || v.type != type) return false;
            return Arrays.deepEquals(new Object[] {value}, new Object[] {v.value});
        }

        @Override
        public int hashCode() {
            return Arrays.deepHashCode(new Object[] {value}) * 31 + type;
        }

        @Override
        public String toString() {
            return switch (type) {
                case BYTE -> value + "b";
                case SHORT -> value + "s";
                case LONG -> value + "L";
                case FLOAT -> value + "f";
                case DOUBLE -> value + "d";
                case BYTE_ARRAY -> "[B;" + join(Arrays.toString((byte[]) value)) + "]";
                case INT_ARRAY -> "[I;" + join(Arrays.toString((int[]) value)) + "]";
                case LONG_ARRAY -> "[L;" + join(Arrays.toString((long[]) value)) + "]";
                default -> String.valueOf(value);
            };
        }

        private static String join(String bracketed) {
            return bracketed.substring(1, bracketed.length() - 1).replace(" ", "");
        }
    }
}
