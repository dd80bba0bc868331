// Stand-in for the game, written from the mod's calls (see stubs/ in the README); not the game's code.
package net.minecraft.client;

import java.util.ArrayList;
import java.util.List;

import javax.annotation.Nullable;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.renderer.GameRenderer;
import net.minecraft.client.renderer.entity.EntityRenderDispatcher;
import net.minecraft.client.renderer.texture.TextureManager;
import net.minecraft.server.Console;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.player.Player;

/** The client: its level, player, renderers, textures and the open screen. */
public class Minecraft {
    @Nullable
    private static Minecraft instance;

    /** Game renderer (holds the camera). */
    public final GameRenderer f_91063_ = new GameRenderer();
    /** The client level, null while none is loaded. */
    @Nullable
    public ClientLevel f_91073_;

    /** Host-internal: the client's player (the camera follows it once set with setPlayer). */
    @Nullable
    public Player player;
    /** Host-internal: the open screen, or null. */
    @Nullable
    public Screen screen;
    /** Host-internal: the GUI size screens are laid out in. */
    public int guiWidth = 320;
    public int guiHeight = 240;
    public final Font font = new Font();

    private final TextureManager textureManager = new TextureManager();
    private final EntityRenderDispatcher entityRenderDispatcher = new EntityRenderDispatcher(f_91063_.m_109153_());

    /** The client instance (made on first use). */
    public static synchronized Minecraft m_91087_() {
        if (instance == null) {
            instance = new Minecraft();
        }
        return instance;
    }

    /** Host-internal: replace the client instance with a fresh one (a new game in the same process). */
    public static synchronized Minecraft reset() {
        instance = new Minecraft();
        return instance;
    }

    /** Host-internal: the client's part of a game tick (the client mirror hooks in here); nothing yet. */
    public void hostTick(ServerLevel level) {
    }

    public TextureManager m_91097_() {
        return textureManager;
    }

    public EntityRenderDispatcher m_91290_() {
        return entityRenderDispatcher;
    }

    /** Host-internal: set the client's player; the camera follows its eyes. */
    public void setPlayer(@Nullable Player player) {
        this.player = player;
        f_91063_.m_109153_().follow(player);
    }

    /**
     * Open a screen (null closes the open one): runs its init at the GUI size, renders it once and
     * prints its title, drawn texts and buttons.
     */
    public void m_91152_(@Nullable Screen newScreen) {
        screen = newScreen;
        if (newScreen == null) {
            Console.println("screen closed");
            return;
        }
        newScreen.init(this, guiWidth, guiHeight);
        // init may already have closed or replaced it
        if (screen == newScreen) {
            renderScreen();
        }
    }

    /** Host-internal: render the open screen once and print it; null when no screen is open. */
    @Nullable
    public GuiGraphics renderScreen() {
        Screen s = screen;
        if (s == null) {
            Console.println("no screen");
            return null;
        }
        GuiGraphics g = new GuiGraphics();
        s.m_88315_(g, 0, 0, 0f);
        StringBuilder out = new StringBuilder("screen: ").append(s.f_96539_.getString());
        for (GuiGraphics.Text t : g.texts()) {
            out.append("\n  text: ").append(t.text());
        }
        for (AbstractWidget w : s.widgets()) {
            if (w instanceof Button) {
                out.append("\n  button: ").append(w.message().getString());
            }
        }
        Console.println(out.toString());
        return g;
    }

    /**
     * Host-internal: press the button with this label on the open screen (exact label first, else the
     * one button whose label contains it). Returns the button pressed.
     */
    public Button pressButton(String label) {
        Screen s = screen;
        if (s == null) {
            throw new IllegalStateException("no screen is open");
        }
        List<Button> buttons = new ArrayList<>();
        for (AbstractWidget w : s.widgets()) {
            if (w instanceof Button b) {
                buttons.add(b);
            }
        }
        Button found = null;
        for (Button b : buttons) {
            if (b.message().getString().equals(label)) {
                found = b;
                break;
            }
        }
        if (found == null) {
            List<Button> partial = new ArrayList<>();
            for (Button b : buttons) {
                if (b.message().getString().contains(label)) {
                    partial.add(b);
                }
            }
            if (partial.size() == 1) {
                found = partial.get(0);
            } else {
                List<String> labels = new ArrayList<>();
                for (Button b : buttons) {
                    labels.add(b.message().getString());
                }
                throw new IllegalArgumentException((partial.isEmpty() ? "no button '" : "several buttons match '")
                        + label + "'; buttons: " + labels);
            }
        }
        found.press();
        return found;
    }
}
