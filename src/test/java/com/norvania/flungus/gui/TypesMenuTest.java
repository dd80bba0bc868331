/*
 * Tests the per-world infection type menu from end to end. A server-style OpenMenuPacket opens the
 * screen with a bitmask of pre-ticked types, and button presses edit those ticks. Confirmar then
 * sends the choice to the server, which stores it in WorldConfig and keeps it across a restart.
 * Output is read as printed text from TestGame ticks and Console.takeOutput, so each check matches
 * screen, button or chat lines. A second test sends an empty ChooseTypesPacket straight to the
 * server and checks that the stored config stays untouched.
 */
package com.norvania.flungus.gui;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

import com.norvania.flungus.TestGame;
import com.norvania.flungus.net.ChooseTypesPacket;
import com.norvania.flungus.net.Net;
import com.norvania.flungus.net.OpenMenuPacket;
import com.norvania.flungus.species.FungusSpecies;
import com.norvania.flungus.world.WorldConfig;

import net.minecraft.client.Minecraft;
import net.minecraft.server.Console;
import net.minecraftforge.network.PacketDistributor;

/** The world infection types menu, opened by an OpenMenuPacket sent as the server would. */
class TypesMenuTest {
    /**
     * WARNING is the line the open screen adds when Confirmar is pressed with nothing ticked.
     * UPDATED is the chat line that follows once the server stores a new mask.
     */
    private static final String WARNING = "  text: Escolha pelo menos um tipo.\n";
    private static final String UPDATED = "chat: Tipos de infecção deste mundo atualizados.\n";

    @Test
    void x6TheMenuStoresTheChosenTypesForTheWorld() {
        TestGame game = TestGame.start();
        Minecraft mc = Minecraft.m_91087_();
        // Bit 1 is the Micélio Pálido row, the first one. Adding the Amanita ordinal bit means the
        // menu must show exactly those two rows as [x].
        int pallidAndAmanita = 1 | 1 << FungusSpecies.AMANITA.ordinal();
        Net.CH.send(PacketDistributor.PLAYER.with(game::player), new OpenMenuPacket(pallidAndAmanita));
        // The packet is handled on the next tick, so the opened screen's print is part of this
        // tick's output.
        String opened = game.tick(1);
        assertTrue(opened.startsWith("screen: Tipos de infecção\n  text: Tipos de infecção\n  text: Escolha quais"), opened);
        assertTrue(opened.contains("\n  button: [x] Micélio Pálido\n  button: [ ] Cordyceps das Selvas\n"
                + "  button: [x] Amanita Escarlate\n  button: [ ] Fungo Fantasma\n"), opened);
        assertTrue(opened.contains("  button: [ ] Carne Viva\n  button: Todos\n  button: Nenhum\n  button: Confirmar\n"));

        // Nenhum unticks every row, so the following Confirmar carries an empty selection and is
        // refused on the client.
        mc.pressButton("Nenhum");
        mc.pressButton("Confirmar");
        String refused = Console.takeOutput();
        // two prints of the open screen: all unticked, then with the warning
        int second = refused.lastIndexOf("screen: Tipos de infecção\n");
        assertTrue(second > 0 && !refused.substring(0, second).contains(WARNING), refused);
        assertTrue(refused.substring(second).contains(WARNING) && !refused.contains("[x]"), refused);
        // The refused confirm sent nothing, so the tick prints only its counter and the world
        // stays unchosen.
        assertEquals("ticked 1 (game time 2)\n", game.tick(1));
        assertFalse(WorldConfig.get(game.console.server()).chosen);

        // The labels pressed here are parts of the full row names, as the "[x] Micélio Gélido"
        // line shows.
        mc.pressButton("Gélido");
        assertTrue(Console.takeOutput().contains("  button: [x] Micélio Gélido\n"));
        mc.pressButton("Fantasma");
        mc.pressButton("Confirmar");
        assertTrue(Console.takeOutput().endsWith("screen closed\n"));
        assertNull(mc.screen);
        // The choice reaches the server on the next tick, which stores it and answers with the
        // UPDATED chat line.
        assertEquals("ticked 1 (game time 3)\n" + UPDATED, game.tick(1));
        // Fantasma ticks the LUMINA row, and Nenhum cleared everything before, so only the GELIDO
        // and LUMINA bits are set.
        int chosen = 1 << FungusSpecies.GELIDO.ordinal() | 1 << FungusSpecies.LUMINA.ordinal();
        assertEquals(chosen, WorldConfig.get(game.console.server()).mask);

        // After the restart the mask and the chosen flag read back unchanged, so both are saved
        // with the world.
        TestGame again = game.restart();
        WorldConfig kept = WorldConfig.get(again.console.server());
        assertEquals(chosen, kept.mask);
        assertTrue(kept.chosen);
    }

    @Test
    void theServerDropsAnEmptyMask() {
        TestGame game = TestGame.start();
        // Mask 0 would disable every type. The server drops it, so the mask stays ALL and chosen
        // stays false.
        Net.CH.sendToServer(new ChooseTypesPacket(0));
        assertEquals("ticked 1 (game time 1)\n", game.tick(1));
        assertEquals(WorldConfig.ALL, WorldConfig.get(game.console.server()).mask);
        assertFalse(WorldConfig.get(game.console.server()).chosen);
    }
}
