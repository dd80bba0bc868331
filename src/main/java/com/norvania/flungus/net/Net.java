package com.norvania.flungus.net;

import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.network.NetworkRegistry;
import net.minecraftforge.network.simple.SimpleChannel;

/** Simple channel used to sync the fungus limbs. */
public final class Net {
    private Net() {}

    /**
     * Both sides must report this exact string to connect. Change it whenever the LimbPacket
     * layout changes.
     */
    private static final String PROTOCOL = "1";

    public static final SimpleChannel CH = NetworkRegistry.newSimpleChannel(
            new ResourceLocation("flungus", "main"),
            () -> PROTOCOL,
            PROTOCOL::equals,
            PROTOCOL::equals
    );

    public static void init() {
        // Message indices 0 to 2. Indices must be the same on client and server.
        CH.registerMessage(0, LimbPacket.class, LimbPacket::encode, LimbPacket::decode, LimbPacket::handle);
        CH.registerMessage(1, OpenMenuPacket.class, OpenMenuPacket::encode, OpenMenuPacket::decode, OpenMenuPacket::handle);
        CH.registerMessage(2, ChooseTypesPacket.class, ChooseTypesPacket::encode, ChooseTypesPacket::decode, ChooseTypesPacket::handle);
    }
}
