/*
 * Turns a structure type, origin, seed, growth stage and species into a list of block placements
 * without touching the world. A RandomSource seeded from seed makes identical inputs yield
 * identical lists. Each type has its own branch whose size grows with stage up to a cap, and
 * species only changes the accent block. The result is sorted by height so that placing in list
 * order builds bottom up.
 */
package com.norvania.flungus.world;

import com.norvania.flungus.registry.ModBlocks;
import com.norvania.flungus.species.FungusSpecies;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;

/** Estruturas como BLUEPRINTS: lista de blocos gerada por função, com RNG a partir da seed. */
public final class Blueprint {

    /**
     * Type ids; RIBWALL and any unrecognised value both reach the final else branch.
     */
    public static final int SPIRE = 0, HIVE = 1, RIBWALL = 2, CHAMBER = 3, RIBCAGE = 4;
    /**
     * Display names indexed by the type ids above.
     */
    public static final String[] NAMES = {"Espinhaço", "Colmeia", "Muralha de Costelas", "Câmara de Carne", "Caixa Torácica"};

    public record Placement(BlockPos pos, BlockState state) {}

    private Blueprint() {}

    /**
     * Every species without its own case gets the default accent.
     */
    private static BlockState accent(FungusSpecies s) {
        return switch (s) {
            case AMANITA -> Blocks.f_50181_.m_49966_();
            case LUMINA -> ModBlocks.GLOW_BULB.get().m_49966_();
            case GELIDO -> Blocks.f_50354_.m_49966_();
            case NECROSE -> Blocks.f_50730_.m_49966_();
            default -> Blocks.f_50180_.m_49966_();
        };
    }

    public static List<Placement> build(int type, BlockPos origin, long seed, int stage, FungusSpecies species) {
        // Draw order fixes the output for a seed: inserting or reordering a random call changes
        // every structure built from an existing seed.
        RandomSource r = RandomSource.m_216335_(seed);
        List<Placement> out = new ArrayList<>();
        BlockState F = ModBlocks.FLESH.get().m_49966_(), C = ModBlocks.CHITIN.get().m_49966_();
        BlockState B = ModBlocks.GLOW_BULB.get().m_49966_(), M = ModBlocks.MEMBRANE.get().m_49966_();
        BlockState V = ModBlocks.VENT.get().m_49966_(), A = accent(species);

        if (type == SPIRE) {
            // Height grows by 2 per stage from 14 and caps at 44; stage 5 gives 24, and stage 15
            // or higher gives 44.
            int h = Math.min(44, 14 + stage * 2);
            float phase = r.m_188501_() * 6.28f;
            // Chitin foundation: a disc of radius 3 (x*x + z*z <= 9) repeated on the four layers
            // below the origin.
            for (int x = -3; x <= 3; x++) for (int z = -3; z <= 3; z++) if (x * x + z * z <= 9)
                for (int y = 1; y <= 4; y++) out.add(new Placement(origin.m_7918_(x, -y, z), C));
            for (int y = 0; y < h; y++) {
                float t = (float) y / h;
                // Radius tapers with t from round(4.0) = 4 at the base toward 1 at the top; at t =
                // 0.5 it is round(1.6 + 0.8) = 2.
                int rad = Math.max(1, Math.round(3.2f * (1f - t) + 0.8f));
                // The layer centre follows a spiral whose offset grows with t, so the spire leans
                // more the higher it goes, by up to 2.5 blocks.
                int cx = Math.round((float) Math.sin(phase + y * 0.18f) * 2.5f * t);
                int cz = Math.round((float) Math.cos(phase + y * 0.18f) * 2.5f * t);
                for (int x = -rad; x <= rad; x++) for (int z = -rad; z <= rad; z++) {
                    int d2 = x * x + z * z;
                    // The +1 slack rounds out the circle so small radii are not diamond-shaped.
                    if (d2 > rad * rad + 1) continue;
                    // Only the ring outside the inner radius is placed, except on the two lowest
                    // layers, which are filled solid.
                    boolean shell = d2 > (rad - 1) * (rad - 1);
                    if (shell || y <= 1) {
                        float n = r.m_188501_();
                        // Every seventh layer is a chitin band; other blocks are 5% bulb, 3%
                        // membrane, 10% accent and 82% flesh. A draw is taken even on band layers.
                        BlockState s = (y % 7 == 0) ? C : (n < 0.05f ? B : (n < 0.08f ? M : (n < 0.18f ? A : F)));
                        out.add(new Placement(origin.m_7918_(cx + x, y, cz + z), s));
                    }
                }
            }
            // The spiral position at y = h with full amplitude (t = 1) puts the cap over the top
            // of the trunk.
            int tx = Math.round((float) Math.sin(phase + h * 0.18f) * 2.5f);
            int tz = Math.round((float) Math.cos(phase + h * 0.18f) * 2.5f);
            for (int x = -5; x <= 5; x++) for (int z = -5; z <= 5; z++) {
                double d = Math.sqrt(x * x + z * z);
                if (d > 5) continue;
                // The cap droops with distance: at the rim, d = 5 drops it by 25 / 8 = 3 blocks
                // below h.
                out.add(new Placement(origin.m_7918_(tx + x, h - (int) (d * d / 8), tz + z),
                        r.m_188499_() ? A : F));
            }
            out.add(new Placement(origin.m_7918_(tx, h + 1, tz), V));
        } else if (type == HIVE) {
            // Radius is 5 plus one per three stages, capped at 9; stage 6 gives 7.
            int R = Math.min(9, 5 + stage / 3);
            for (int y = -1; y <= R; y++) for (int x = -R; x <= R; x++) for (int z = -R; z <= R; z++) {
                // Distance is measured from one block below the origin, so the dome's centre lies
                // at floor level.
                double d = Math.sqrt(x * x + (y + 1) * (y + 1) + z * z);
                BlockPos p = origin.m_7918_(x, y, z);
                // The floor disc is added before the shell test so it is kept even where the shell
                // would skip it.
                if ( y == -1 && x*x+z*z <= (R-1)*(R-1)) { out.add(new Placement(p, F)); continue; } // Chão em disco
                // Keeps only a shell about 1.3 thick and carves a 3-wide entrance, below y 3, on
                // the +z side where z > R - 3.
                if (d > R || d <= R - 1.3 || (z > R - 3 && Math.abs(x) <= 1 && y < 3)) continue; // casca com entrada
                float n = r.m_188501_();
                // The two lowest shell layers are chitin; above them the mix is 6% bulb, 4%
                // membrane, 10% accent and 80% flesh.
                out.add(new Placement(p, y < 2 ? C : (n < 0.06f ? B : (n < 0.10f ? M : (n < 0.20f ? A : F)))));
            }
            for (int[] v : new int[][]{{2,2},{-2,2},{0,-3}}) out.add(new Placement(origin.m_7918_(v[0], 0, v[1]), V));
            out.add(new Placement(origin.m_7918_(0, R - 2, 0), B));
        } else if (type == CHAMBER) {
            BlockState LF = ModBlocks.LIVING_FLESH.get().m_49966_(), EY = ModBlocks.EYE_NODE.get().m_49966_();
            BlockState MW = ModBlocks.MAW.get().m_49966_(), RB = ModBlocks.RIB_BONE.get().m_49966_();
            // Radius is 6 plus one per three stages, capped at 10.
            int R = Math.min(10, 6 + stage / 3);
            for (int y = -1; y <= R; y++) for (int x = -R; x <= R; x++) for (int z = -R; z <= R; z++) {
                double d = Math.sqrt(x * x + (y + 1) * (y + 1) + z * z);
                BlockPos p = origin.m_7918_(x, y, z);
                if (y == -1 && x*x+z*z <= (R-1)*(R-1)) { out.add(new Placement(p, LF)); continue; }
                if (d > R || d <= R - 1.4 || (z > R - 3 && Math.abs(x) <= 1 && y < 3)) continue;
                float n = r.m_188501_();
                // Eye nodes appear only above y 0, at 9%. On layers y <= 0 those low draws fall
                // through to rib bone, giving 14% rib there against 5% higher up.
                out.add(new Placement(p, n < 0.09f && y > 0 ? EY : (n < 0.14f ? RB : LF)));
            }
            for (int b = 0; b < 6; b++) {
                // Six maws at 60-degree steps, turned by 0.3 rad, on the floor at radius R - 3.
                // They follow the floor entries at the same spots because the list sort is stable.
                double ang = b * Math.PI / 3 + 0.3;
                out.add(new Placement(origin.m_7918_((int) Math.round(Math.cos(ang) * (R - 3)), -1, (int) Math.round(Math.sin(ang) * (R - 3))), MW));
            }
            for (int b = 0; b < 8; b++) { // costelas internas curvas
                double ang = b * Math.PI / 4;
                for (int y = 0; y < R - 1; y++) {
                    // Rib radius shrinks by a cosine from R - 2 at y 0 toward 0 near y R - 1, so
                    // the ribs curve inward to meet overhead.
                    double rr = (R - 2) * Math.cos((double) y / (R - 1) * Math.PI / 2);
                    out.add(new Placement(origin.m_7918_((int) Math.round(Math.cos(ang) * rr), y, (int) Math.round(Math.sin(ang) * rr)), RB));
                }
            }
            // A three-block column capped by a bulb at y 3 marks the centre.
            for (int y = 0; y < 3; y++) out.add(new Placement(origin.m_7918_(0, y, 0), LF)); // coluna central
            out.add(new Placement(origin.m_7918_(0, 3, 0), B));
        } else if (type == RIBCAGE) {
            BlockState RB = ModBlocks.RIB_BONE.get().m_49966_();
            // Rib count is 5 plus one per three stages, with no cap.
            int n = 5 + stage / 3;
            for (int b = 0; b < n; b++) {
                // Ribs are 3 blocks apart and centred on the origin; n = 5 gives x = -7, -4, -1,
                // 2, 5.
                int x = b * 3 - n * 3 / 2;
                // A half ellipse from a = 0 to pi in 0.18 steps (18 points): y rises to 7 while z
                // runs from 6 to -6.
                for (double a = 0; a <= Math.PI; a += 0.18)
                    out.add(new Placement(origin.m_7918_(x, (int) Math.round(Math.sin(a) * 7), (int) Math.round(Math.cos(a) * 6)), RB));
            }
            // The chitin spine at y 7 joins the tops of the arcs; with n = 5 it spans x -7 to 7.
            for (int x = -(n * 3) / 2; x <= (n * 3) / 2; x++) out.add(new Placement(origin.m_7918_(x, 7, 0), C));
        } else { // RIBWALL
            // Ring radius is 9 plus one per four stages, capped at 12.
            int R = Math.min(12, 9 + stage / 4);
            int pillars = 28;
            for (int k = 0; k < pillars; k++) {
                // k = 3, 10, 17 and 24 are skipped, leaving four gates and 24 pillars.
                if (k % 7 == 3) continue; // portão
                double ang = k * Math.PI * 2 / pillars;
                int x = (int) Math.round(Math.cos(ang) * R), z = (int) Math.round(Math.sin(ang) * R);
                boolean big = k % 3 == 0;
                // Pillar height is 3 to 6, plus 3 when big. Blocks run from y -2, with the top two
                // layers flesh and the rest chitin.
                int ph = 3 + r.m_188503_(4) + (big ? 3 : 0);
                for (int y = -2; y <= ph; y++) out.add(new Placement(origin.m_7918_(x, y, z), y > ph - 2 ? F : C));
                // Big pillars get three chitin blocks stepping inward toward the centre; the last
                // two are raised one block.
                if (big) for (int s = 1; s <= 3; s++) { // arco
                    int ax = (int) Math.round(Math.cos(ang) * (R - s)), az = (int) Math.round(Math.sin(ang) * (R - s));
                    out.add(new Placement(origin.m_7918_(ax, ph + (s >= 2 ? 1 : 0), az), C));
                }
            }
        }
        // Sorting is stable, so placements at the same height keep their insertion order, and
        // later duplicates still come after earlier ones.
        out.sort(Comparator.comparingInt(pl -> pl.pos().m_123342_())); // chão→teto
        return out;
    }
}
