/*
 * Spawns a fungus entity of the flesh species next to the clicked block face. The entity is
 * centred in that block with a random yaw, and a block-category sound plays. One item is used up
 * when there is no player, or when the player lacks the ability flag that is checked.
 */
package com.norvania.flungus.item;

import com.norvania.flungus.entity.FungusEntity;
import com.norvania.flungus.registry.ModEntities;
import com.norvania.flungus.species.FungusSpecies;

import net.minecraft.core.BlockPos;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.Level;

public class FleshCystItem extends Item {

    public FleshCystItem(Properties props) {
        super(props);
    }

    @Override
    public InteractionResult m_6225_(UseOnContext ctx) {
        Level level = ctx.m_43725_();
        // On the client it only reports success; the entity is created and added on the server
        // side.
        if (level.f_46443_) return InteractionResult.SUCCESS;
        // Offsets one block toward the clicked face so the entity appears beside the block, not
        // inside it.
        BlockPos pos = ctx.m_8083_().m_121945_(ctx.m_43719_());
        FungusEntity e = ModEntities.FUNGUS.get().m_20615_(level);
        // If no entity could be created, it fails and the stack is left untouched.
        if (e == null) return InteractionResult.FAIL;
        e.m_7678_(pos.m_123341_() + 0.5, pos.m_123342_(), pos.m_123343_() + 0.5,
                level.f_46441_.m_188501_() * 360.0F, 0.0F);
        e.setSpecies(FungusSpecies.FLESH);
        level.m_7967_(e);
        level.m_5594_(null, pos, SoundEvents.f_12392_, SoundSource.BLOCKS, 1.0F, 0.4F);
        if (ctx.m_43723_() == null || !ctx.m_43723_().m_150110_().f_35937_) {
            ctx.m_43722_().m_41774_(1);
        }
        // CONSUME is returned even when the stack was not shrunk.
        return InteractionResult.CONSUME;
    }
}
