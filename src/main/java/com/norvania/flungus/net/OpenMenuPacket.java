/*
 * Sent by the server with the world's current mask; the client opens ChooseTypesScreen pre-checked
 * from it.
 */
package com.norvania.flungus.net;

import com.norvania.flungus.gui.ClientHooks;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.DistExecutor;
import net.minecraftforge.network.NetworkEvent;

/** Server -> abrir menu no cliente com a máscara atual. */
public final class OpenMenuPacket {

    public final int mask;

    public OpenMenuPacket(int mask) {
        this.mask = mask;
    }

    public void encode(FriendlyByteBuf buf) {
        buf.writeInt(mask);
    }

    public static OpenMenuPacket decode(FriendlyByteBuf buf) {
        return new OpenMenuPacket(buf.readInt());
    }

    public static void handle(OpenMenuPacket pkt, Supplier<NetworkEvent.Context> ctx) {
        ctx.get().enqueueWork(() ->
                DistExecutor.unsafeRunWhenOn(Dist.CLIENT, () -> () -> ClientHooks.openMenu(pkt.mask)));
        ctx.get().setPacketHandled(true);
    }
}
