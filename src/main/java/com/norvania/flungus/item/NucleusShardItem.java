/*
 * Item that carries a fungus species as the integer tag "Species". Used on a block, it spawns a
 * FungusEntity of that species, or of the biome's species when there is no tag, and pushes it to
 * stage 2. Its tooltip shows the species label.
 */
package com.norvania.flungus.item;

import com.norvania.flungus.entity.FungusEntity;
import com.norvania.flungus.registry.ModEntities;
import com.norvania.flungus.species.FungusSpecies;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.Level;

public class NucleusShardItem extends Item {

    public NucleusShardItem(Properties props) {
        super(props);
    }

    /**
     * Returns null when the stack has no tag or the tag lacks "Species"; otherwise, for example, a
     * tag Species: 3 gives byId(3).
     */
    public static FungusSpecies speciesOf(ItemStack stack) {
        return stack.m_41782_() && stack.m_41783_().m_128441_("Species")
                ? FungusSpecies.byId(stack.m_41783_().m_128451_("Species")) : null;
    }

    /** Clique com o fragmento: planta um fungo já no estágio 2, da espécie gravada no fragmento ou, sem ela, do bioma. */
    @Override
    public InteractionResult m_6225_(UseOnContext ctx) {
        Level level = ctx.m_43725_();
        if (level.f_46443_) return InteractionResult.SUCCESS;

        // Offsetting by the clicked face puts the fungus in the open space next to the block
        // rather than inside it.
        BlockPos pos = ctx.m_8083_().m_121945_(ctx.m_43719_());
        FungusEntity mother = ModEntities.FUNGUS.get().m_20615_(level);
        // If the entity cannot be created, the shard is kept and the use fails.
        if (mother == null) return InteractionResult.FAIL;

        FungusSpecies species = speciesOf(ctx.m_43722_());
        // The fungus is centred on the block with a random yaw between 0 and 360 degrees.
        mother.m_7678_(pos.m_123341_() + 0.5, pos.m_123342_(), pos.m_123343_() + 0.5, level.f_46441_.m_188501_() * 360f, 0.0f);
        mother.setSpecies(species != null ? species : FungusSpecies.forBiome(level, pos));
        level.m_7967_(mother);
        // The stage is forced only after the entity has been added to the level.
        mother.forceStage(2);
        level.m_5594_(null, pos, SoundEvents.f_12392_, SoundSource.BLOCKS, 1.0f, 0.5f);

        if (ctx.m_43723_() == null || !ctx.m_43723_().m_150110_().f_35937_) {
            ctx.m_43722_().m_41774_(1);
        }
        return InteractionResult.CONSUME;
    }

    @Override
    public void m_7373_(ItemStack stack, Level level, List<Component> tip, TooltipFlag flag) {
        FungusSpecies species = speciesOf(stack);
        // A shard with no species adds no tooltip line.
        if (species != null) tip.add(Component.m_237113_(species.label));
    }
}
