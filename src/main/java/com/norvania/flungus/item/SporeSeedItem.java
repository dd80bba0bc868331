/*
 * Used on a block, it spawns a new FungusEntity in the space next to the clicked face with a
 * random yaw, and uses up one seed unless the player has the creative flag. Unlike
 * NucleusShardItem, it sets no species and forces no stage.
 */
package com.norvania.flungus.item;

import com.norvania.flungus.entity.FungusEntity;
import com.norvania.flungus.registry.ModEntities;

import net.minecraft.core.BlockPos;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.Level;

public class SporeSeedItem extends Item {

    public SporeSeedItem(Properties props) {
        super(props);
    }

    /** Clique num bloco: planta um novo fungo junto à face clicada. */
    @Override
    public InteractionResult m_6225_(UseOnContext ctx) {
        Level level = ctx.m_43725_();
        if (level.f_46443_) return InteractionResult.SUCCESS;

        // Offsetting by the clicked face keeps the fungus out of the solid block.
        BlockPos pos = ctx.m_8083_().m_121945_(ctx.m_43719_());
        FungusEntity mother = ModEntities.FUNGUS.get().m_20615_(level);
        // If the entity cannot be created, the seed is kept and the use fails.
        if (mother == null) return InteractionResult.FAIL;

        mother.m_7678_(pos.m_123341_() + 0.5, pos.m_123342_(), pos.m_123343_() + 0.5,
                level.f_46441_.m_188501_() * 360f, 0f);
        level.m_7967_(mother);
        level.m_5594_(null, pos, SoundEvents.f_12392_, SoundSource.BLOCKS, 1f, 0.5f);

        // A use with no player, or by a non-creative player, costs one seed.
        if (ctx.m_43723_() == null || !ctx.m_43723_().m_150110_().f_35937_) {
            ctx.m_43722_().m_41774_(1);
        }
        return InteractionResult.CONSUME;
    }
}
