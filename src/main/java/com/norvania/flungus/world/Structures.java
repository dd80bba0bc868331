/*
 * Builds a mushroom-block cocoon and spawns a HOST FungalCreature inside it. cocoon checks the
 * spot and hollows an egg-shaped interior. It then wraps a shell around it with an entrance on the
 * +z side, marks the block below, and spawns the host. If the spot fails the checks it returns
 * false and builds nothing.
 */
package com.norvania.flungus.world;

import com.norvania.flungus.entity.FungalCreature;
import com.norvania.flungus.species.FungusSpecies;

import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;

/** Procedural structure builders. */
public final class Structures {
    private Structures() {}

    // --- Mycelial cocoon -------------------------------------------------------

    /**
     * Builds an egg-shaped cocoon of mushroom blocks at {@code center} and spawns
     * a host inside it.
     */
    public static boolean cocoon(ServerLevel level, BlockPos center, FungusSpecies species,
                                 UUID owner, RandomSource random) {
        // The block below must pass m_60815_ and the centre must pass m_60795_.
        if (!level.m_8055_(center.m_7495_()).m_60815_()
                || !level.m_8055_(center).m_60795_()) {
            return false;
        }
        BlockState shell = Blocks.f_50180_.m_49966_();
        BlockState stem = Blocks.f_50182_.m_49966_();
        for (int x = -2; x <= 2; x++) {
            for (int y = 0; y <= 3; y++) {
                for (int z = -2; z <= 2; z++) {
                    // The y term is shifted by 0.3 and weighted by 1.2. So (0,0,0) gives 0.33,
                    // which is interior, and (1,1,0) gives about 1.74 and (2,0,0) about 2.03, both
                    // shell. (0,3,0) gives about 3.6, which is outside.
                    double d = Math.sqrt(x * x + (y + 0.3) * (y + 0.3) * 1.2 + z * z);
                    BlockPos p = center.m_7918_(x, y, z);
                    // The two lowest cells at (0, +2) are left as they are, forming the opening.
                    boolean entrance = x == 0 && z == 2 && y < 2;
                    if (d <= 1.7) {
                        // Interior cells are cleared only when they fail m_60815_, so solid
                        // terrain inside is kept.
                        if (!level.m_8055_(p).m_60815_()) {
                            level.m_7731_(p, Blocks.f_50016_.m_49966_(), 2);
                        }
                    } else if (d <= 2.7 && !entrance) {
                        BlockState current = level.m_8055_(p);
                        // The shell fills only cells that pass m_60795_ or m_247087_, so other
                        // blocks are left in place. The y==0 layer uses stem.
                        if (current.m_60795_() || current.m_247087_()) {
                            level.m_7731_(p, y == 0 ? stem : shell, 2);
                        }
                    }
                }
            }
        }
        // This overwrites the block under the centre after it passed the solidity check.
        level.m_7731_(center.m_7495_(), Blocks.f_50195_.m_49966_(), 2);
        if (random.m_188501_() < 0.5F) {
            // With a 50% chance, f_50701_ goes at centre+3, which lies beyond the 2.7 shell limit,
            // so it sits on top.
            level.m_7731_(center.m_6630_(3), Blocks.f_50701_.m_49966_(), 2);
        }
        // The host spawns at the block centre, with a float argument between 0.9 and 1.2.
        FungalCreature.spawn(level, owner,
                FungalCreature.Kind.HOST, species,
                center.m_123341_() + 0.5,
                center.m_123342_(),
                center.m_123343_() + 0.5,
                0.9F + random.m_188501_() * 0.3F,
                true);
        return true;
    }
}
