/*
 * Carries the chosen species mask from the selection screen to the server as a single int. The
 * handler queues its work, drops it if there is no sender or the mask is zero, and needs the
 * server check or permission level 2. It then stores the mask through WorldConfig.apply and tells
 * the sender.
 */
package com.norvania.flungus.net;

import com.norvania.flungus.world.WorldConfig;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkEvent;

public final class ChooseTypesPacket {

    public final int mask;

    public ChooseTypesPacket(int mask) {
        this.mask = mask;
    }

    public void encode(FriendlyByteBuf buf) {
        buf.writeInt(mask);
    }

    public static ChooseTypesPacket decode(FriendlyByteBuf buf) {
        return new ChooseTypesPacket(buf.readInt());
    }

    public static void handle(ChooseTypesPacket pkt, Supplier<NetworkEvent.Context> ctx) {
        ctx.get().enqueueWork(() -> {
            ServerPlayer p = ctx.get().getSender();
            if (p == null || pkt.mask == 0) return;
            // Either condition is enough; a sender failing both is ignored silently.
            if (!p.f_8924_.m_129792_() && !p.m_20310_(2)) return;
            WorldConfig.get(p.f_8924_).apply(pkt.mask);
            p.m_213846_(Component.m_237113_("Tipos de infecção deste mundo atualizados."));
        });
        // The packet is marked handled at once, while the queued work runs later.
        ctx.get().setPacketHandled(true);
    }
}
