/*
 * Carries one entity's limb snapshot from server to client: of wraps server-side Limb objects for
 * encode, decode rebuilds them as ClientLimbCache.CLimb values, and handle hands the result to
 * ClientLimbCache.apply. encode and decode must read and write the same fields in the same order,
 * or every field after a mismatch is misread.
 */
package com.norvania.flungus.net;

import com.norvania.flungus.sim.Limb;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.util.Mth;
import net.minecraftforge.network.NetworkEvent;

/** Limb snapshot; the client interpolates between consecutive ones.
 *  Positions are quantized to 1/64 block, as shorts (2 bytes/axis). */
public final class LimbPacket {
    public final int entityId;
    public final boolean full;
    /**
     * A packet from of has only limbs and a decoded one has only decoded; the other list is null,
     * so encode needs a packet made by of.
     */
    private final List<Limb> limbs;            // emit side
    public final List<ClientLimbCache.CLimb> decoded; // receive side

    private LimbPacket(int entityId, boolean full, List<Limb> limbs, List<ClientLimbCache.CLimb> decoded) {
        this.entityId = entityId;
        this.full = full;
        this.limbs = limbs;
        this.decoded = decoded;
    }

    public static LimbPacket of(int entityId, boolean full, List<Limb> limbs) {
        return new LimbPacket(entityId, full, limbs, null);
    }

    private static short quantize(float v) {
        // Positions travel as 1/64 block steps clamped to ±32767, about ±512 blocks: 1.5 becomes
        // 96 and decodes back to 1.5.
        return (short) Mth.m_14045_(Math.round(v * 64f), -32767, 32767);
    }

    public void encode(FriendlyByteBuf buf) {
        buf.m_130130_(entityId);
        buf.writeBoolean(full);
        buf.m_130130_(limbs.size());
        for (Limb limb : limbs) {
            buf.writeShort(limb.id);
            buf.writeByte(limb.kind);
            // Thickness travels as two-hundredths: 0.25 becomes 50 and reads back as 0.25.
            buf.writeByte(Math.round(limb.thick * 200f));
            // The point count goes out as one byte and is read back unsigned.
            buf.writeByte(limb.count);
            for (int i = 0; i < limb.count * 3; i++) {
                buf.writeShort(quantize(limb.p[i]));
            }
        }
    }

    public static LimbPacket decode(FriendlyByteBuf buf) {
        int eid = buf.m_130242_();
        boolean full = buf.readBoolean();
        int n = buf.m_130242_();
        List<ClientLimbCache.CLimb> list = new ArrayList<>(n);
        for (int i = 0; i < n; i++) {
            ClientLimbCache.CLimb limb = new ClientLimbCache.CLimb();
            limb.id = buf.readShort();
            limb.kind = buf.readByte();
            limb.thick = buf.readByte() / 200f;
            limb.count = buf.readUnsignedByte();
            limb.cur = new float[limb.count * 3];
            for (int k = 0; k < limb.cur.length; k++) {
                limb.cur[k] = buf.readShort() / 64f;
            }
            list.add(limb);
        }
        return new LimbPacket(eid, full, null, list);
    }

    public static void handle(LimbPacket msg, Supplier<NetworkEvent.Context> ctx) {
        // apply runs through enqueueWork rather than directly in the handler, so the cache is
        // changed on the thread that drains the work queue.
        ctx.get().enqueueWork(() -> ClientLimbCache.apply(msg));
        ctx.get().setPacketHandled(true);
    }
}
