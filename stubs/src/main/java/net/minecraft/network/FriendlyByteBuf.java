// Stand-in for the game, written from the mod's calls (see stubs/ in the README); not the game's code.
package net.minecraft.network;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.util.UUID;

import javax.annotation.Nullable;

import io.netty.buffer.ByteBuf;
import io.netty.buffer.ByteBufInputStream;
import io.netty.buffer.ByteBufOutputStream;
import io.netty.buffer.Unpooled;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceLocation;

/** Packet buffer: wraps a netty ByteBuf and adds variable-length ints, strings, ids and NBT. */
public class FriendlyByteBuf {
    /** Longest string accepted by readString. */
    public static final int MAX_STRING_BYTES = 1 << 18;

    private final ByteBuf buf;

    public FriendlyByteBuf(ByteBuf buf) {
        this.buf = buf;
    }

    public FriendlyByteBuf() {
        this(Unpooled.buffer());
    }

    /** The wrapped netty buffer. */
    public ByteBuf unwrap() {
        return buf;
    }

    public int readableBytes() {
        return buf.readableBytes();
    }

    // --- variable-length ints: 7 bits a byte, low bits first, high bit = more follows ---

    public FriendlyByteBuf m_130130_(int value) {
        while ((value & ~0x7F) != 0) {
            buf.writeByte(value & 0x7F | 0x80);
            value >>>= 7;
        }
        buf.writeByte(value);
        return this;
    }

    public int m_130242_() {
        int value = 0;
        for (int shift = 0; ; shift += 7) {
            if (shift >= 35) throw new IllegalStateException("Variable-length int is too long");
            byte b = buf.readByte();
            value |= (b & 0x7F) << shift;
            if ((b & 0x80) == 0) return value;
        }
    }

    // --- netty ByteBuf methods the mod calls ---

    public FriendlyByteBuf writeInt(int value) {
        buf.writeInt(value);
        return this;
    }

    public int readInt() {
        return buf.readInt();
    }

    public FriendlyByteBuf writeBoolean(boolean value) {
        buf.writeBoolean(value);
        return this;
    }

    public boolean readBoolean() {
        return buf.readBoolean();
    }

    public FriendlyByteBuf writeShort(int value) {
        buf.writeShort(value);
        return this;
    }

    public short readShort() {
        return buf.readShort();
    }

    public FriendlyByteBuf writeByte(int value) {
        buf.writeByte(value);
        return this;
    }

    public byte readByte() {
        return buf.readByte();
    }

    public short readUnsignedByte() {
        return buf.readUnsignedByte();
    }

    // --- further plain values ---

    public FriendlyByteBuf writeLong(long value) {
        buf.writeLong(value);
        return this;
    }

    public long readLong() {
        return buf.readLong();
    }

    public FriendlyByteBuf writeFloat(float value) {
        buf.writeFloat(value);
        return this;
    }

    public float readFloat() {
        return buf.readFloat();
    }

    public FriendlyByteBuf writeDouble(double value) {
        buf.writeDouble(value);
        return this;
    }

    public double readDouble() {
        return buf.readDouble();
    }

    /** UTF-8 bytes preceded by their count as a variable-length int. */
    public FriendlyByteBuf writeString(String value) {
        byte[] bytes = value.getBytes(StandardCharsets.UTF_8);
        if (bytes.length > MAX_STRING_BYTES) throw new IllegalArgumentException("String too long: " + bytes.length + " bytes");
        m_130130_(bytes.length);
        buf.writeBytes(bytes);
        return this;
    }

    public String readString() {
        int n = m_130242_();
        if (n < 0 || n > MAX_STRING_BYTES) throw new IllegalStateException("Bad string length " + n);
        if (n > buf.readableBytes()) throw new IllegalStateException("String runs past the buffer end");
        byte[] bytes = new byte[n];
        buf.readBytes(bytes);
        return new String(bytes, StandardCharsets.UTF_8);
    }

    public FriendlyByteBuf writeResourceLocation(ResourceLocation id) {
        return writeString(id.toString());
    }

    public ResourceLocation readResourceLocation() {
        return new ResourceLocation(readString());
    }

    public FriendlyByteBuf writeUUID(UUID id) {
        buf.writeLong(id.getMostSignificantBits());
        buf.writeLong(id.getLeastSignificantBits());
        return this;
    }

    public UUID readUUID() {
        return new UUID(buf.readLong(), buf.readLong());
    }

    /** A compound, or null: a flag byte, then the compound in the host's binary form. */
    public FriendlyByteBuf writeNbt(@Nullable CompoundTag tag) {
        buf.writeBoolean(tag != null);
        if (tag != null) {
            try {
                CompoundTag.writeTo(tag, new ByteBufOutputStream(buf));
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
        }
        return this;
    }

    @Nullable
    public CompoundTag readNbt() {
        if (!buf.readBoolean()) return null;
        try {
            return CompoundTag.readFrom(new ByteBufInputStream(buf));
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }
}
