/*
 * Tests the client side of the console game. The render command prints one "@id type N vertices"
 * line per drawn entity, and render() parses these into vertex counts, which are compared before
 * and after limbs or effects are removed on the client. Server entities come from the server
 * level, and their client copies come from Minecraft's client level by the same id. The tests also
 * check that limbs reach ClientLimbCache and leave it when a fungus dies, and that the sentinel
 * eye's tail moves only on the client copy.
 */
package com.norvania.flungus.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Arrays;
import java.util.Map;
import java.util.TreeMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.jupiter.api.Test;

import com.norvania.flungus.TestGame;
import com.norvania.flungus.entity.FungusEntity;
import com.norvania.flungus.entity.SentinelEye;
import com.norvania.flungus.net.ClientLimbCache;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;

/** The client side: the seven renderers, the limb cache and the eye's tail. */
class ClientTest {
    /**
     * The id may be negative, and the type is the token after it up to the next space.
     */
    private static final Pattern DRAWN = Pattern.compile("@(-?\\d+) (\\S+) (\\d+) vertices");

    @Test
    void renderDrawsEachOfTheSevenTypes() {
        TestGame game = TestGame.start();
        // One of each of the seven types is spawned and the player gets the parasite effect. Then
        // 200 ticks pass before the render.
        game.run("gamemode creative", "flungus spawn 6", "flungus creature crawler", "flungus eye",
                "summon flungus:corpse 20 64 20", "summon flungus:flesh_mass 5 64 -20",
                "summon flungus:flying_flesh -8 70 4", "summon flungus:parasite -40 64 -40",
                "effect @p flungus:parasite 60", "tick 200");
        String out = game.run("render");
        Map<Integer, String> types = new TreeMap<>();
        Map<Integer, Integer> drawn = render(out, types);
        for (String t : new String[] {"fungus", "creature", "eye", "corpse", "flesh_mass", "flying_flesh", "parasite"}) {
            // Every type needs at least one entity with a positive vertex count. The whole render
            // output is the failure message.
            assertTrue(types.entrySet().stream().anyMatch(e -> e.getValue().equals("flungus:" + t) && drawn.get(e.getKey()) > 0),
                    t + " drawn:\n" + out);
        }
        // The limbs reached the client's cache through LimbPacket, and the fungus is drawn with them
        FungusEntity fungus = first(game, FungusEntity.class);
        int id = fungus.m_19879_();
        assertTrue(fungus.limbCount() > 10);
        assertEquals(fungus.limbCount(), ClientLimbCache.get(id).size());
        int withLimbs = drawn.get(id);
        // Dropping the cache entry makes the next render draw the fungus without limbs. That count
        // must be under half the first.
        ClientLimbCache.drop(id);
        assertTrue(withLimbs > 2 * render(game.run("render"), types).get(id), out);
        // The player with the parasite effect carries the blobs, drawn after it by ClientEvents
        int me = game.player().m_19879_();
        ((LivingEntity) client().entityById(me)).removeAllEffects();
        assertTrue(drawn.get(me) > render(game.run("render"), types).get(me) + 100, out);
    }

    @Test
    void aDyingFungusIsDrawnShrinkingAndItsLimbsGoWithIt() {
        TestGame game = TestGame.start();
        // Stage 9 is set after 40 ticks, and one tick later the fungus's cache entry is checked as
        // non-empty.
        game.run("gamemode creative", "flungus spawn 4", "tick 40", "flungus stage 9", "tick 1");
        FungusEntity fungus = first(game, FungusEntity.class);
        int id = fungus.m_19879_();
        assertFalse(ClientLimbCache.get(id).isEmpty());
        int alive = render(game.run("render"), new TreeMap<>()).get(id);
        game.run("kill @" + id, "tick 50");
        // Fifty ticks after the kill the fungus is still drawn, with fewer vertices than while
        // alive.
        int dying = render(game.run("render"), new TreeMap<>()).get(id);
        assertTrue(dying > 0 && dying < alive, dying + " of " + alive);
        game.tick(60);
        assertTrue(fungus.m_213877_());
        // Sixty ticks later the entry is gone entirely: get returns null, not an empty list.
        assertNull(ClientLimbCache.get(id));
    }

    @Test
    void theEyesTailIsSimulatedOnTheClient() {
        TestGame game = TestGame.start();
        game.run("gamemode creative", "flungus spawn 1", "flungus eye", "tick 20");
        SentinelEye server = first(game, SentinelEye.class);
        SentinelEye eye = (SentinelEye) client().entityById(server.m_19879_());
        assertTrue(Arrays.stream(server.tail).allMatch(v -> v == 0), "the server keeps no tail");
        double[] before = eye.tail.clone();
        game.tick(1);
        // After one tick, tailPrev holds exactly the positions tail had before it.
        assertTrue(Arrays.equals(before, eye.tailPrev));
        assertNotEquals(before[0], eye.tail[0]);
        // the root hangs under the eye and each vertex follows the one above it at about 0.5
        assertEquals(eye.m_20185_(), eye.tail[0]);
        // The root sits 0.1 below the eye.
        assertEquals(eye.m_20186_() - 0.1, eye.tail[1]);
        // tail stores TAIL vertices as x, y, z triples, so vertex i starts at index i * 3. Each
        // segment to the vertex above must be between 0.4 and 0.6 long.
        for (int i = 1; i < SentinelEye.TAIL; i++) {
            double dx = eye.tail[i * 3] - eye.tail[i * 3 - 3], dy = eye.tail[i * 3 + 1] - eye.tail[i * 3 - 2];
            double dz = eye.tail[i * 3 + 2] - eye.tail[i * 3 - 1];
            double d = Math.sqrt(dx * dx + dy * dy + dz * dz);
            assertTrue(d > 0.4 && d < 0.6, "segment " + i + ": " + d);
        }
    }

    private static ClientLevel client() {
        return Minecraft.m_91087_().f_91073_;
    }

    private static <T extends Entity> T first(TestGame game, Class<T> type) {
        return game.level().entityList().stream().filter(type::isInstance).map(type::cast).findFirst().orElseThrow();
    }

    /** The "@id type N vertices" lines of a render: id to N (and id to type into types). */
    private static Map<Integer, Integer> render(String out, Map<Integer, String> types) {
        // types is filled as a side effect, so callers pass a fresh map when they need only the
        // counts. A later line for the same id replaces an earlier one.
        Map<Integer, Integer> drawn = new TreeMap<>();
        Matcher m = DRAWN.matcher(out);
        while (m.find()) {
            drawn.put(Integer.parseInt(m.group(1)), Integer.parseInt(m.group(3)));
            types.put(Integer.parseInt(m.group(1)), m.group(2));
        }
        return drawn;
    }
}
