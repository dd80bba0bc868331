/*
 * Bites whatever stands on the block, on a half-second scheduled tick that starts at server-side
 * placement. Each tick gathers the living entities in the cell above and gives every one of them 2
 * damage and a short slowness. If at least one was hit, it plays one sound and one particle burst,
 * then reschedules itself.
 */
package com.norvania.flungus.block;


import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.RandomSource;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.SoundType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;

/** Bites and slows whatever stands on top of it, every half second. */
public class MawBlock extends Block {

    public MawBlock() {
        super(BlockBehaviour.Properties.m_60926_(Blocks.f_50451_).m_60978_(1.5f).m_60918_(SoundType.f_56750_));
    }

    @Override
    public void m_6807_(BlockState state, Level level, BlockPos pos, BlockState old, boolean moved) {
        // Without this first 10-tick schedule, the bite loop never begins.
        if (!level.f_46443_) level.m_186460_(pos, this, 10);
    }

    @Override
    public void m_213897_(BlockState state, ServerLevel level, BlockPos pos, RandomSource rng) {
        boolean bit = false;
        // The box is the cell directly above, widened by 0.2 on x and z but not in height, so
        // entities that only overlap its edges also count.
        for (LivingEntity e : level.m_45976_(LivingEntity.class, new AABB(pos.m_7494_()).m_82377_(.2, 0, .2))) {
            // Each entity found takes its own 2 damage, so several victims are all hurt in the
            // same tick.
            e.m_6469_(level.m_269111_().m_269425_(), 2);
            // 30 ticks at amplifier 1 outlasts the 10-tick cadence, so a victim who stays on top
            // keeps the effect without a gap.
            e.m_7292_(new MobEffectInstance(MobEffects.f_19597_, 30, 1, false, false)); // bite slows the victim
            bit = true;
        }
        // The flag makes the sound and particles play once per tick, however many entities were
        // bitten.
        if (bit) {
            level.m_5594_(null, pos, SoundEvents.f_12321_, SoundSource.BLOCKS, .6f, .4f);
            level.m_8767_(ParticleTypes.f_123798_, pos.m_123341_() + .5, pos.m_123342_() + 1.1, pos.m_123343_() + .5, 3, .2, .1, .2, 0);
        }
        level.m_186460_(pos, this, 10);
    }
}
