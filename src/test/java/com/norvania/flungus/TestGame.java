package com.norvania.flungus;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Comparator;
import java.util.stream.Stream;

import net.minecraft.server.Console;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;

/**
 * The stand-in game in this JVM, started the way the start command starts it (the mod loads once
 * per JVM), on its own temporary world folder. {@link #run} returns what a console line printed.
 */
public final class TestGame {
    public final Path dir;
    public final Console console;
    /** What the start printed: the load summary and the server line. */
    public final String started;

    private TestGame(Path dir) {
        this.dir = dir;
        this.console = Console.start(dir.resolve("world"));
        this.started = Console.takeOutput();
    }

    /** A new game on a fresh world folder (deleted when the JVM exits). */
    public static TestGame start() {
        try {
            Path dir = Files.createTempDirectory("flungus-game");
            Runtime.getRuntime().addShutdownHook(new Thread(() -> delete(dir)));
            return new TestGame(dir);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /** Runs console lines; returns what they printed. */
    public String run(String... lines) {
        StringBuilder out = new StringBuilder();
        for (String line : lines) out.append(console.run(line));
        return out.toString();
    }

    public String tick(int n) {
        return run("tick " + n);
    }

    /** Stops this game (saving it) unless stopped, and starts a new one on the same folder. */
    public TestGame restart() {
        if (!console.stopped()) run("stop");
        return new TestGame(dir);
    }

    public ServerLevel level() {
        return console.level();
    }

    public ServerPlayer player() {
        return console.player();
    }

    private static void delete(Path dir) {
        try (Stream<Path> files = Files.walk(dir)) {
            files.sorted(Comparator.reverseOrder()).forEach(p -> p.toFile().delete());
        } catch (IOException ignored) {
            // a temp folder left behind
        }
    }
}
