package com.norvania.flungus.gui;

import com.norvania.flungus.net.ChooseTypesPacket;
import com.norvania.flungus.net.Net;
import com.norvania.flungus.species.FungusSpecies;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;

/** Menu de escolha de tipos de infecção. */
public class ChooseTypesScreen extends Screen {

    /**
     * One entry per species, indexed by ordinal, so entry i maps to bit i of the mask.
     */
    private final boolean[] sel = new boolean[FungusSpecies.values().length];
    /**
     * Holds only the per-species toggles, in ordinal order, so setAll can relabel button i for
     * entry i.
     */
    private final List<Button> buttons = new ArrayList<>();
    private String warn = "";

    public ChooseTypesScreen(int initialMask) {
        super(Component.m_237113_("Tipos de infecção"));
        for (int i = 0; i < sel.length; i++) {
            // Example: an initial mask of 5 (binary 101) checks species 0 and 2 and leaves the
            // rest unchecked.
            sel[i] = (initialMask & (1 << i)) != 0;
        }
    }

    private Component label(int i) {
        return Component.m_237113_((sel[i] ? "[x] " : "[ ] ") + FungusSpecies.values()[i].label);
    }

    @Override
    protected void m_7856_() {
        // Cleared first so that, if this runs again, the list holds only the freshly added toggles
        // and index i still matches entry i.
        buttons.clear();
        int cx = f_96543_ / 2;
        int y0 = 56;
        for (int i = 0; i < sel.length; i++) {
            // The loop counter cannot be captured by the lambda, so a final copy ties each button
            // to its own entry.
            final int idx = i;
            Button b = m_142416_(Button.m_253074_(label(i), btn -> {
                sel[idx] = !sel[idx];
                btn.m_93666_(label(idx));
            }).m_252987_(cx - 110, y0 + i * 24, 220, 20).m_253136_());
            buttons.add(b);
        }
        // The action row sits 8 pixels below the last toggle; with five species that is 56 + 5 *
        // 24 + 8 = 184.
        int by = y0 + sel.length * 24 + 8;
        // The three 70-wide buttons at cx-110, cx-35 and cx+40 span the same 220 pixels as the
        // toggles, with 5-pixel gaps.
        m_142416_(Button.m_253074_(Component.m_237113_("Todos"), b -> setAll(true)).m_252987_(cx - 110, by, 70, 20).m_253136_());
        m_142416_(Button.m_253074_(Component.m_237113_("Nenhum"), b -> setAll(false)).m_252987_(cx - 35, by, 70, 20).m_253136_());
        m_142416_(Button.m_253074_(Component.m_237113_("Confirmar"), b -> confirm()).m_252987_(cx + 40, by, 70, 20).m_253136_());
    }

    private void setAll(boolean v) {
        for (int i = 0; i < sel.length; i++) {
            sel[i] = v;
            buttons.get(i).m_93666_(label(i));
        }
    }

    private void confirm() {
        int mask = 0;
        for (int i = 0; i < sel.length; i++) {
            if (sel[i]) mask |= (1 << i);
        }
        // Nothing is sent when no species is selected; the warning is drawn near the bottom edge
        // in red.
        if (mask == 0) {
            warn = "Escolha pelo menos um tipo.";
            return;
        }
        Net.CH.sendToServer(new ChooseTypesPacket(mask));
        m_7379_();
    }

    @Override
    public void m_88315_(GuiGraphics g, int mx, int my, float pt) {
        m_280273_(g);
        // Title at y 18 and subtitle at y 34 sit above the first toggle at y 56.
        g.m_280653_(this.f_96547_, this.f_96539_, this.f_96543_ / 2, 18, 0xFFFFFF);
        g.m_280653_(this.f_96547_,
                Component.m_237113_("Escolha quais infecções vão existir neste mundo (todas, algumas ou só uma)"),
                this.f_96543_ / 2, 34, 0xAAAAAA);
        if (!warn.isEmpty()) {
            g.m_280653_(this.f_96547_, Component.m_237113_(warn), this.f_96543_ / 2, this.f_96544_ - 24, 0xFF5555);
        }
        // Widgets are drawn by the superclass after the text.
        super.m_88315_(g, mx, my, pt);
    }
}
