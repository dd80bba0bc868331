/*
 * Places each world-gen feature on the test level with `place feature` and reads the result back
 * block by block. Each test checks a feature's layout, its random counts within ranges, and the
 * ground it needs to be placed. at reads a block state straight from the level. count finds the
 * first number a pattern captures and asserts it lies in the given range.
 */
package com.norvania.flungus.world;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.jupiter.api.Test;

import com.norvania.flungus.TestGame;

import net.minecraft.core.BlockPos;

/** The world-gen features, placed from the console and read back with `block`. */
class WorldGenTest {
    /**
     * Ruin bricks come in three variants, so checks test membership rather than one id.
     */
    private static final Set<String> BRICKS =
            Set.of("minecraft:stone_bricks", "minecraft:mossy_stone_bricks", "minecraft:cracked_stone_bricks");
    /**
     * The ground kinds infect_ground may leave behind. All three must appear within one 16 by 16
     * area.
     */
    private static final Set<String> INFECTED =
            Set.of("minecraft:mycelium", "minecraft:podzol", "minecraft:coarse_dirt");

    private static String at(TestGame g, int x, int y, int z) {
        return g.level().m_8055_(new BlockPos(x, y, z)).toString();
    }

    /**
     * Fails if the pattern is absent. Group 1 must be the number, which must lie in min..max
     * inclusive.
     */
    private static int count(String text, String regex, int min, int max) {
        Matcher m = Pattern.compile(regex).matcher(text);
        assertTrue(m.find(), regex + " in " + text);
        int n = Integer.parseInt(m.group(1));
        assertTrue(n >= min && n <= max, regex + ": " + n);
        return n;
    }

    @Test
    void sporeRuinHasWallsALecternBookAndALootChest() {
        TestGame g = TestGame.start();
        assertEquals("placed flungus:spore_ruin at 10 64 10\n", g.run("place feature flungus:spore_ruin 10 64 10"));
        int walls = 0;
        for (int dx = -3; dx <= 3; dx++) {
            for (int dz = -3; dz <= 3; dz++) {
                // The floor at y 63 is brick except for the 2 by 2 patch at dx and dz 1..2. Below
                // it, y 62 is plain stone bricks throughout.
                boolean patch = dx >= 1 && dx <= 2 && dz >= 1 && dz <= 2;
                assertTrue(BRICKS.contains(at(g, 10 + dx, 63, 10 + dz)) != patch, dx + " " + dz);
                assertEquals("minecraft:stone_bricks", at(g, 10 + dx, 62, 10 + dz));
                // The outer ring at distance 3 holds 24 columns, 96 blocks over y 64..67. Only
                // more than 10 need be brick.
                if (Math.abs(dx) == 3 || Math.abs(dz) == 3) {
                    for (int y = 64; y < 68; y++) walls += BRICKS.contains(at(g, 10 + dx, y, 10 + dz)) ? 1 : 0;
                }
            }
        }
        assertTrue(walls > 10, "walls " + walls);
        // The doorway is at the middle of the north wall, dz -3.
        assertEquals("minecraft:air", at(g, 10, 64, 7)); // doorway
        assertEquals("minecraft:air", at(g, 10, 65, 7));
        assertEquals("minecraft:mycelium", at(g, 11, 63, 11));
        // At least one of the four blocks above the patch holds a cap grown to age 3.
        assertTrue(g.run("block 11 64 11", "block 12 64 11", "block 11 64 12", "block 12 64 12")
                .contains("flungus:spore_cap[age=3]"));

        String lectern = g.run("block 8 64 8");
        assertTrue(lectern.startsWith("8 64 8: minecraft:lectern[facing=south,has_book=true] lectern {book: "
                + "1 minecraft:written_book {title:\""), lectern);
        // The lectern holds a written book with JSON text pages marked resolved.
        assertTrue(lectern.contains(",pages:[\"{\\\"text\\\":\\\"") && lectern.endsWith("],resolved:1b}}\n"), lectern);

        String chest = g.run("block 12 64 8");
        assertTrue(chest.startsWith("12 64 8: minecraft:chest[facing=south] chest {0: "), chest);
        // Loot slots and ranges: 0 holds 2..6 powder, 1 holds 1..3 raw spores, 2 holds 4..11 ruin
        // loot, and 5 holds a written book.
        count(chest, "0: (\\d+) flungus:antifungal_powder", 2, 6);
        count(chest, "1: (\\d+) flungus:raw_spore", 1, 3);
        count(chest, "2: (\\d+) minecraft:ruin_loot", 4, 11);
        assertTrue(chest.contains("5: 1 minecraft:written_book {title:\""), chest);
    }

    @Test
    void fungalSpireStandsOnMyceliumWithAFungusOfTheBiome() {
        TestGame g = TestGame.start();
        // The swamp gives LUMINA, which appears below as Fungo Fantasma.
        g.run("fillbiome 10 64 10 30 64 30 swamp");
        assertEquals("placed flungus:fungal_spire at 20 64 20\n", g.run("place feature flungus:fungal_spire 20 64 20"));
        // The centre and four points six blocks out along the axes must all be mycelium.
        for (String ring : new String[] {"20 63 20", "26 63 20", "14 63 20", "20 63 26", "20 63 14"}) {
            assertTrue(g.run("block " + ring).endsWith(": minecraft:mycelium\n"), ring);
        }
        assertTrue(Set.of("minecraft:mushroom_stem", "minecraft:brown_mushroom_block", "minecraft:shroomlight")
                .contains(at(g, 20, 64, 20)));
        int cap = 0;
        // changedBlocks lists every block the feature set. None may reach y 100 (64 + 36), and red
        // cap blocks must be at y 78 (64 + 18 - 4) or higher.
        for (Map.Entry<BlockPos, ?> e : g.level().changedBlocks().entrySet()) {
            int y = e.getKey().m_123342_();
            assertTrue(y < 64 + 36, "above the tallest spire: " + e.getKey());
            if (e.getValue().toString().equals("minecraft:red_mushroom_block")) {
                assertTrue(y >= 64 + 18 - 4, "cap at " + e.getKey());
                cap++;
            }
        }
        assertTrue(cap > 20, "cap " + cap);
        // The spire's fungus stands at the east ring point, 6 blocks from the origin, at stage 3,
        // 4 or 5.
        assertTrue(g.run("tick 20", "entities").contains(" flungus:fungus 26.50 64.00 20.50 health "));
        assertTrue(g.run("flungus info").matches("Fungo Fantasma \\| Estágio [345] .*\n"));
    }

    @Test
    void infectGroundTurnsSixteenBySixteenColumns() {
        TestGame g = TestGame.start();
        // A log, a plant, water and stone are placed to test what the infection keeps, removes or
        // skips.
        g.run("setblock 1 64 1 oak_log", "setblock 2 64 2 red_mushroom", "setblock 3 63 3 water",
                "setblock 4 63 4 stone");
        for (int y = 65; y < 70; y++) g.run("setblock 1 " + y + " 1 oak_leaves");
        assertEquals("placed flungus:infect_ground at 0 64 0\n", g.run("place feature flungus:infect_ground 0 64 0"));

        int leaves = 0;
        for (int y = 65; y < 70; y++) leaves += at(g, 1, y, 1).equals("minecraft:oak_leaves") ? 1 : 0;
        // The leaves above the log are thinned, so at least one of the five is gone.
        assertTrue(leaves < 5, "leaves " + leaves);
        assertEquals("minecraft:oak_log", at(g, 1, 64, 1));
        assertEquals("minecraft:grass_block", at(g, 1, 63, 1)); // under leaves: only thinned
        assertEquals("minecraft:air", at(g, 2, 64, 2)); // the plant goes, its ground turns
        assertEquals("minecraft:water", at(g, 3, 63, 3));
        assertEquals("minecraft:stone", at(g, 4, 63, 4));
        Map<String, Integer> kinds = new TreeMap<>();
        int caps = 0;
        for (int x = 0; x < 16; x++) {
            for (int z = 0; z < 16; z++) {
                // Columns 1 1, 3 3 and 4 4 keep their set blocks. Column 2 2 is still checked,
                // because its ground turned once the plant was removed.
                if (x == z && x >= 1 && x <= 4 && x != 2) continue;
                String ground = at(g, x, 63, z);
                assertTrue(INFECTED.contains(ground), x + " " + z + ": " + ground);
                kinds.merge(ground, 1, Integer::sum);
                String above = g.run("block " + x + " 64 " + z);
                if (above.contains("flungus:spore_cap")) {
                    assertTrue(above.matches(".*\\[age=[123]]( light 3)?\n"), above);
                    caps++;
                }
            }
        }
        assertEquals(INFECTED, kinds.keySet());
        // Caps grow on some columns but fewer than 40 of the 256.
        assertTrue(caps > 0 && caps < 40, "caps " + caps);
        // Columns just outside x and z 0..15 stay grass, so the feature covers exactly one 16 by
        // 16 area.
        for (String outside : new String[] {"16 63 0", "0 63 16", "-1 63 0", "16 63 16"}) {
            assertTrue(g.run("block " + outside).endsWith(": minecraft:grass_block\n"), outside);
        }
    }

    @Test
    void ruinAndSpireNeedSolidDryGroundUnderTheOrigin() {
        TestGame g = TestGame.start();
        // An origin at y 70 has air beneath it, and 5 64 5 sits over water. Both features refuse
        // both spots. Only the water block is changed, and the entity count stays at one.
        g.run("setblock 5 63 5 water");
        for (String f : new String[] {"spore_ruin", "fungal_spire"}) {
            assertEquals("error: flungus:" + f + " did not place at 0 70 0\n", g.run("place feature flungus:" + f + " 0 70 0"));
            assertEquals("error: flungus:" + f + " did not place at 5 64 5\n", g.run("place feature flungus:" + f + " 5 64 5"));
        }
        assertEquals(1, g.level().changedBlocks().size());
        assertEquals(1, g.level().entityList().size());
    }

    @Test
    void spireRingSkipsGroundMoreThanThreeFromTheOrigin() {
        TestGame g = TestGame.start();
        // The column at the east ring point is built up to y 69, five above the origin, so the
        // ring leaves it as stone. The stone at 14 64 20 is level with the origin, so it turns to
        // mycelium.
        for (int y = 64; y < 70; y++) g.run("setblock 26 " + y + " 20 stone");
        g.run("setblock 14 64 20 stone");
        g.run("place feature flungus:fungal_spire 20 64 20");
        assertEquals("minecraft:stone", at(g, 26, 69, 20));
        assertEquals("minecraft:mycelium", at(g, 14, 64, 20));
    }
}
