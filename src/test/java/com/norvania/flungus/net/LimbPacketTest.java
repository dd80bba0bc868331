/*
 * Round-trips a LimbPacket through a FriendlyByteBuf. Two limbs are encoded, decoded, and compared
 * field by field, including the lossy cases: point values clamped to shorts and a thickness that
 * wraps in its signed byte.
 */
package com.norvania.flungus.net;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.norvania.flungus.sim.Limb;

import java.util.List;

import io.netty.buffer.Unpooled;

import net.minecraft.network.FriendlyByteBuf;

import org.junit.jupiter.api.Test;

class LimbPacketTest {

    @Test
    void decodeReadsWhatEncodeWrote() {
        Limb a = new Limb(7, (byte) 1, 8);
        a.thick = 0.125f;
        a.add(1.5f, -0.25f, 2.0f);
        a.add(600f, 0.01f, -3.3f); // 600 is past the ±512 the shorts carry: clamped
        Limb b = new Limb(-3, (byte) 0, 8);
        b.thick = 0.9f; // past 0.635: the signed byte wraps
        FriendlyByteBuf buf = new FriendlyByteBuf(Unpooled.buffer());
        LimbPacket.of(42, true, List.of(a, b)).encode(buf);

        LimbPacket p = LimbPacket.decode(buf);
        assertEquals(42, p.entityId);
        assertTrue(p.full);
        assertEquals(2, p.decoded.size());
        ClientLimbCache.CLimb da = p.decoded.get(0);
        assertEquals(7, da.id);
        assertEquals(1, da.kind);
        // The thickness only needs to match within 0.005 because it travels as a single byte.
        assertEquals(0.125f, da.thick, 0.005f);
        assertEquals(2, da.count);
        // Points are read back in steps of 1/64. 600 × 64 clamps to 32767, 0.01 × 64 = 0.64 rounds
        // to 1, and -3.3 × 64 = -211.2 rounds to -211.
        assertArrayEquals(new float[] {1.5f, -0.25f, 2.0f, 32767 / 64f, 1 / 64f, -211 / 64f}, da.cur, 1e-6f);
        ClientLimbCache.CLimb db = p.decoded.get(1);
        assertEquals(-3, db.id);
        assertEquals(0, db.count);
        assertTrue(db.thick < 0, "a thickness above 0.635 does not survive the signed byte");
        // Nothing is left unread, so decode consumes exactly the bytes encode wrote.
        assertEquals(0, buf.readableBytes());
    }
}
