/*
 * Use on the server starts a 30-tick cooldown and finds the closest FungusEntity in a cube around
 * the player. It then reports that fungus's species, stage name and number, the apocalypse level,
 * and the distance and direction in the action bar, sends the brain's posture to chat when the
 * fungus has a brain, and gives the fungus a 5-second effect.
 */
package com.norvania.flungus.item;

import com.norvania.flungus.entity.FungusEntity;
import com.norvania.flungus.world.Apocalypse;

import java.util.Comparator;
import java.util.List;

import net.minecraft.core.Direction;
import net.minecraft.network.chat.Component;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;

/** Sonda micológica: informa direção e distância do fungo mais próximo em 160 blocos e o faz brilhar. */
public class ProbeItem extends Item {

    public ProbeItem(Properties props) {
        super(props);
    }

    @Override
    public InteractionResultHolder<ItemStack> m_7203_(Level level, Player player, InteractionHand hand) {
        ItemStack stack = player.m_21120_(hand);
        if (level.f_46443_) return InteractionResultHolder.m_19090_(stack);

        // The cooldown is set before the search, so a scan that finds nothing still costs 30
        // ticks.
        player.m_36335_().m_41524_(this, 30);
        // The search area is a cube with 160 blocks of half-width, not a sphere, so a fungus near
        // a corner can be reported at more than 160 blocks, up to about 277.
        List<FungusEntity> fungi = level.m_45976_(FungusEntity.class,
                new AABB(player.m_20183_()).m_82400_(160.0));
        FungusEntity target = fungi.stream()
                .min(Comparator.comparingDouble(f -> f.m_20280_(player)))
                .orElse(null);

        if (target == null) {
            player.m_5661_(Component.m_237113_("Nenhuma assinatura micológica em 160 blocos."), true);
        } else {
            double dx = target.m_20185_() - player.m_20185_();
            double dz = target.m_20189_() - player.m_20189_();
            // Only the horizontal offset is passed, so the result is the axis with the larger
            // share; for example dx = 10 and dz = -3 gives EAST, and a negative dz that is larger
            // in size gives NORTH.
            String dir = switch (Direction.m_122372_((float) dx, 0.0F, (float) dz)) {
                case NORTH -> "Norte";
                case SOUTH -> "Sul";
                case EAST -> "Leste";
                default -> "Oeste";
            };
            // The distance is truncated, so 25.9 blocks is shown as 25.
            int dist = (int) Math.sqrt(target.m_20280_(player));
            // getStage indexes STAGE_NAMES directly, so a fungus's stage has to stay inside that
            // array.
            player.m_5661_(Component.m_237113_(target.getSpecies().label + " — "
                    + FungusEntity.STAGE_NAMES[target.getStage()] + " (estágio " + target.getStage()
                    + ", apocalipse " + Apocalypse.get(level.m_7654_()).level + ") a "
                    + dist + " blocos ao " + dir), true);
            if (target.getFlungusBrain() != null) {
                player.m_213846_(Component.m_237113_("Postura: " + target.getFlungusBrain().describe()));
            }
            // 100 ticks is 5 seconds, and the two false flags make the effect non-ambient with
            // hidden particles.
            target.m_7292_(new MobEffectInstance(MobEffects.f_19619_, 100, 0, false, false));
        }
        return InteractionResultHolder.m_19096_(stack);
    }
}
