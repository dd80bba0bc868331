/*
 * Infects living things on a two-second scheduled tick that begins at server-side placement. Each
 * tick sends a spore puff and scans a box around the vent. Every entity there that
 * Infection.canInfect accepts has a 40% chance of getting the species chosen for the vent's biome
 * for 600 ticks. The tick then reschedules itself, and a client-only random display tick adds
 * faint rising wisps.
 */
package com.norvania.flungus.block;

import com.norvania.flungus.species.FungusSpecies;
import com.norvania.flungus.util.Infection;


import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.SoundType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;

/** Puffs spores and may infect living things close by with the species of
 *  its biome. */
public class SporeVentBlock extends Block {

    public SporeVentBlock() {
        super(BlockBehaviour.Properties.m_60926_(Blocks.f_220844_).m_60978_(2).m_60918_(SoundType.f_222470_)
                .m_60953_(s -> 4));
    }

    @Override
    public void m_6807_(BlockState state, Level level, BlockPos pos, BlockState old, boolean moved) {
        // These 40 ticks match the reschedule at the end of the tick, giving a steady two-second
        // cycle.
        if (!level.f_46443_) level.m_186460_(pos, this, 40);
    }

    @Override
    public void m_213897_(BlockState state, ServerLevel level, BlockPos pos, RandomSource rng) {
        // a spore puff every two seconds
        level.m_8767_(ParticleTypes.f_175833_, pos.m_123341_() + .5, pos.m_123342_() + 1.1, pos.m_123343_() + .5,
                6, .4, .3, .4, .01);
        // The box reaches 3 blocks out on x and z and 2 on y from the vent's own cell, covering a
        // 7-by-5-by-7 volume.
        for (LivingEntity e : level.m_45976_(LivingEntity.class, new AABB(pos).m_82377_(3, 2, 3))) {
            // canInfect is checked before the roll, and each eligible entity rolls separately, so
            // with five eligible entities about two are infected per puff on average.
            if (Infection.canInfect(e) && rng.m_188501_() < 0.4f) {
                // The species comes from the vent's position rather than the entity's, so everyone
                // infected by one vent gets the same biome species.
                Infection.apply(e,
                        FungusSpecies.forBiome(level, pos), 600);
            }
        }
        level.m_186460_(pos, this, 40);
    }

    @Override
    public void m_214162_(BlockState state, Level level, BlockPos pos, RandomSource rng) {
        // faint drifting wisps
        if (rng.m_188503_(3) == 0) {
            // On one display tick in three, a wisp rises at 0.03 per tick from the centre of the
            // top face.
            level.m_7106_(ParticleTypes.f_123757_, pos.m_123341_() + .5, pos.m_123342_() + 1, pos.m_123343_() + .5, 0, .03, 0);
        }
    }
}
