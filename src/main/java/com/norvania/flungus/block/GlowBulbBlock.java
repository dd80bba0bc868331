/*
 * Gives a client-side display effect with light level 13: each random display tick has a 1-in-8
 * chance of spawning a spore particle at a random point inside the block's cell.
 */
package com.norvania.flungus.block;

import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;

/** Glowing bulb that now and then lets a spore particle drift down. */
public class GlowBulbBlock extends Block {

    public GlowBulbBlock() {
        super(BlockBehaviour.Properties.m_60926_(Blocks.f_50701_).m_60953_(s -> 13));
    }

    @Override
    public void m_214162_(BlockState state, Level level, BlockPos pos, RandomSource rng) {
        // m_188503_(8) yields 0 through 7, so the branch fires on about one tick in eight.
        if (rng.m_188503_(8) == 0) {
            // Zero horizontal velocity and -0.01 vertical velocity make the particle sink slowly
            // instead of rising.
            level.m_7106_(ParticleTypes.f_175833_,
                    pos.m_123341_() + rng.m_188500_(), pos.m_123342_() + rng.m_188500_(),
                    pos.m_123343_() + rng.m_188500_(), 0, -0.01, 0);
        }
    }
}
