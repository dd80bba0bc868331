// Stand-in for the game, written from the mod's calls (see stubs/ in the README); not the game's code.
package net.minecraft.client.gui.screens;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.annotation.Nullable;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.network.chat.Component;

/** A GUI screen: a title, a size, a font and its widgets. */
public class Screen {
    /** Title. */
    public final Component f_96539_;
    /** Width and height, set by init. */
    public int f_96543_;
    public int f_96544_;
    /** Font, set by init. */
    public Font f_96547_ = new Font();

    private final List<AbstractWidget> widgets = new ArrayList<>();
    @Nullable
    private Minecraft minecraft;

    protected Screen(Component title) {
        this.f_96539_ = title;
    }

    /** Set up the widgets; the base has none. */
    protected void m_7856_() {
    }

    /** Render: the base renders the widgets (subclasses draw their texts first). */
    public void m_88315_(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        for (AbstractWidget w : widgets) {
            w.m_88315_(graphics, mouseX, mouseY, partialTick);
        }
    }

    /** Background: the host draws no pixels, so nothing is kept. */
    public void m_280273_(GuiGraphics graphics) {
    }

    /** Add a widget that is rendered and can be pressed; returns it. */
    public <T extends AbstractWidget> T m_142416_(T widget) {
        widgets.add(widget);
        return widget;
    }

    /** Close the screen. */
    public void m_7379_() {
        (minecraft != null ? minecraft : Minecraft.m_91087_()).m_91152_(null);
    }

    /** Host-internal: (re)initialise at a size; clears the widgets and runs m_7856_. */
    public void init(Minecraft minecraft, int width, int height) {
        this.minecraft = minecraft;
        this.f_96547_ = minecraft.font;
        this.f_96543_ = width;
        this.f_96544_ = height;
        widgets.clear();
        m_7856_();
    }

    /** Host-internal: the widgets in the order they were added. */
    public List<AbstractWidget> widgets() {
        return Collections.unmodifiableList(widgets);
    }
}
