/*
 * Flamethrower-style item. On the server, each use starts a 30-tick cooldown and sets on fire the
 * living entities in a cone in front of the user. It also spawns particles and, at five points
 * along the view line, removes spore caps and resets two block types in a 3×3×3 cube around each
 * point. It then plays a sound and takes one point of durability.
 */
package com.norvania.flungus.item;

import com.norvania.flungus.registry.ModBlocks;

import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

/** Tocha de Purga: incendeia os seres à frente e limpa micélio e esporos no caminho. */
public class PurgeTorchItem extends Item {

    public PurgeTorchItem(Properties props) {
        super(props);
    }

    @Override
    public InteractionResultHolder<ItemStack> m_7203_(Level level, Player player, InteractionHand hand) {
        ItemStack stack = player.m_21120_(hand);
        if (level.f_46443_) return InteractionResultHolder.m_19090_(stack);

        player.m_36335_().m_41524_(this, 30);
        Vec3 eye = player.m_146892_();
        Vec3 look = player.m_20154_();

        // Seres vivos dentro do cone à frente pegam fogo por 8 segundos.
        AABB reach = new AABB(eye, eye.m_82549_(look.m_82490_(5.0))).m_82400_(1.6);
        // The box runs from the eyes to 5 blocks ahead and is widened by 1.6 on every side,
        // leaving out the user; the check below narrows it to a cone.
        for (LivingEntity e : level.m_6443_(LivingEntity.class, reach, e -> e != player)) {
            // The aim point is the entity's mid-height, so tall and short entities are measured
            // from their centre.
            Vec3 toThem = e.m_20182_().m_82520_(0.0, e.m_20206_() * 0.5, 0.0).m_82546_(eye);
            // A dot product above 0.75 keeps entities within about 41 degrees of the view line,
            // and 5.5 blocks is the most they can be from the eyes.
            if (toThem.m_82553_() < 5.5 && toThem.m_82541_().m_82526_(look) > 0.75) {
                e.m_20254_(8);
            }
        }

        if (level instanceof ServerLevel server) {
            // Chamas e limpeza de blocos ao longo de 5 blocos à frente.
            for (int i = 1; i <= 5; i++) {
                // The steps sit at 1 to 5 blocks along the view line, and the 27-block cubes
                // around them overlap between neighbouring steps.
                Vec3 p = eye.m_82549_(look.m_82490_(i));
                server.m_8767_(ParticleTypes.f_123744_, p.f_82479_, p.f_82480_, p.f_82481_, 6, 0.25, 0.25, 0.25, 0.02);
                BlockPos bp = BlockPos.m_274446_(p);
                for (BlockPos target : BlockPos.m_121940_(bp.m_7918_(-1, -1, -1), bp.m_7918_(1, 1, 1))) {
                    BlockState st = level.m_8055_(target);
                    if (st.m_60713_(ModBlocks.SPORE_CAP.get())) level.m_7471_(target, false);
                    else if (st.m_60713_(Blocks.f_50195_) || st.m_60713_(Blocks.f_50599_)) {
                        // Flag 3 updates neighbours and sends the change to clients.
                        level.m_7731_(target, Blocks.f_50493_.m_49966_(), 3);
                    }
                }
            }
        }
        level.m_5594_(null, player.m_20183_(), SoundEvents.f_11874_, SoundSource.PLAYERS, 1.0f, 0.8f);
        // The callback tells the holder which hand's item broke when the durability runs out.
        stack.m_41622_(1, player, p -> p.m_21190_(hand));
        return InteractionResultHolder.m_19096_(stack);
    }
}
