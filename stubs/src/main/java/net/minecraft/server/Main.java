// Stand-in for the game, written from the mod's calls (see stubs/ in the README); not the game's code.
package net.minecraft.server;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;

/**
 * The start: loads the mod, boots the game on the folder world/ in the current directory and
 * reads standard input one line at a time, printing what each line does. `stop` saves and ends.
 */
public final class Main {
    private Main() {}

    public static void main(String[] args) throws IOException {
        Console console = Console.start(Path.of("world"));
        System.out.print(Console.takeOutput());
        System.out.flush();
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        String line;
        while (!console.stopped() && (line = in.readLine()) != null) {
            System.out.print(console.run(line));
            System.out.flush();
        }
    }
}
