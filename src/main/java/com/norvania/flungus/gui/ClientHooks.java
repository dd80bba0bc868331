package com.norvania.flungus.gui;

import net.minecraft.client.Minecraft;

/** Toda referência de classe do JOGO CLIENTE fica aqui, carregada só no cliente. */
public final class ClientHooks {

    private ClientHooks() {}

    /**
     * Called from OpenMenuPacket inside DistExecutor, so client classes stay out of server
     * loading.
     */
    public static void openMenu(int mask) {
        Minecraft.m_91087_().m_91152_(new ChooseTypesScreen(mask));
    }
}
