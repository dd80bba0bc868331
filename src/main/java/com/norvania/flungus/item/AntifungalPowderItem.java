/*
 * Fungicide item with two uses. Used on a block, it removes spore-cap blocks and resets two other
 * block types to a base block's default state inside a box around the clicked block. Used on a
 * FungusEntity or FungalCreature, it deals direct damage. Each use that takes effect on the server
 * plays a sound and uses up one item, unless the user has the creative-mode ability flag.
 */
package com.norvania.flungus.item;

import com.norvania.flungus.entity.FungalCreature;
import com.norvania.flungus.entity.FungusEntity;
import com.norvania.flungus.registry.ModBlocks;

import net.minecraft.core.BlockPos;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;

public class AntifungalPowderItem extends Item {

    public AntifungalPowderItem(Properties props) {
        super(props);
    }

    /** Limpa micélio e esporos num raio de 2 em volta do bloco clicado. */
    @Override
    public InteractionResult m_6225_(UseOnContext ctx) {
        Level level = ctx.m_43725_();
        // The client only reports success so the hand swings, and every block change happens on
        // the server.
        if (level.f_46443_) return InteractionResult.SUCCESS;
        BlockPos center = ctx.m_8083_();
        int cleaned = 0;
        // The box spans -2..2 on x and z and -1..2 on y, so it checks 5 × 4 × 5 = 100 positions,
        // with most of them at or above the clicked block.
        for (BlockPos p : BlockPos.m_121940_(center.m_7918_(-2, -1, -2), center.m_7918_(2, 2, 2))) {
            BlockState st = level.m_8055_(p);
            if (st.m_60713_(ModBlocks.SPORE_CAP.get())) {
                level.m_7471_(p, false);
                cleaned++;
            } else if (st.m_60713_(Blocks.f_50195_) || st.m_60713_(Blocks.f_50599_)) {
                // Flag 3 updates neighbours and sends the change to clients.
                level.m_7731_(p, Blocks.f_50493_.m_49966_(), 3);
                cleaned++;
            }
        }
        // When nothing matched there is no sound and no item is used, and PASS lets other handling
        // run.
        if (cleaned == 0) return InteractionResult.PASS;
        level.m_5594_(null, center, SoundEvents.f_11764_, SoundSource.PLAYERS, 1.0f, 0.7f);
        // A use with no player, or by a player without the creative flag, still costs one item.
        if (ctx.m_43723_() == null || !ctx.m_43723_().m_150110_().f_35937_) {
            ctx.m_43722_().m_41774_(1);
        }
        return InteractionResult.CONSUME;
    }

    /** Aplicado diretamente em fungos ou criaturas fúngicas: 12 de dano no fungo, 6 nas criaturas. */
    @Override
    public InteractionResult m_6880_(ItemStack stack, Player player, LivingEntity target,
                                     InteractionHand hand) {
        if (!(target instanceof FungusEntity) && !(target instanceof FungalCreature)) return InteractionResult.PASS;
        if (!player.m_9236_().f_46443_) {
            // The fungus takes 12 and a creature takes 6, per use.
            target.m_6469_(player.m_269291_().m_269425_(), target instanceof FungusEntity ? 12.0f : 6.0f);
            player.m_9236_().m_5594_(null, target.m_20183_(), SoundEvents.f_11764_, SoundSource.PLAYERS, 1.0f, 0.5f);
            if (!player.m_150110_().f_35937_) stack.m_41774_(1);
        }
        // The result is success on the client and consume on the server, so both sides agree that
        // the use happened.
        return InteractionResult.m_19078_(player.m_9236_().f_46443_);
    }
}
