/*
 * Gives a client-side drip effect: each random display tick has a 1-in-14 chance of spawning a
 * drip particle just below the block, but only when the block beneath is air.
 */
package com.norvania.flungus.block;

import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.SoundType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;

/** Fleshy block that weeps slow drips when there is air below it. */
public class LivingFleshBlock extends Block {

    public LivingFleshBlock() {
        super(BlockBehaviour.Properties.m_60926_(Blocks.f_50451_).m_60978_(1.2f).m_60918_(SoundType.f_56750_));
    }

    @Override
    public void m_214162_(BlockState state, Level level, BlockPos pos, RandomSource rng) {
        // The random roll runs before the neighbour lookup, so the lookup happens only on the rare
        // passing ticks, and any non-air block below suppresses drips entirely.
        if (rng.m_188503_(14) == 0 && level.m_8055_(pos.m_7495_()).m_60795_()) {
            // Subtracting 0.05 from y puts the drip just under the bottom face, with x and z
            // random within the cell.
            level.m_7106_(ParticleTypes.f_123801_,
                    pos.m_123341_() + rng.m_188500_(), pos.m_123342_() - 0.05,
                    pos.m_123343_() + rng.m_188500_(), 0, 0, 0);
        }
    }
}
