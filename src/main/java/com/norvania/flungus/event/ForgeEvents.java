package com.norvania.flungus.event;

import com.norvania.flungus.entity.CorpseEntity;
import com.norvania.flungus.entity.FungalCreature;
import com.norvania.flungus.registry.ModBiomes;
import com.norvania.flungus.registry.ModEffects;
import com.norvania.flungus.species.FungusSpecies;
import com.norvania.flungus.util.Infection;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.phys.AABB;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.living.LivingDeathEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "flungus")
public final class ForgeEvents {

    private ForgeEvents() {}

    /**
     * Seres infectados: ao morrer, se não houver criaturas demais por perto,
     * voltam como um hospedeiro, com tamanho proporcional à altura do corpo.
     */
    @SubscribeEvent
    public static void onDeath(LivingDeathEvent event) {
        LivingEntity victim = event.getEntity();
        // Reanimation runs only in a ServerLevel, which both the crowd count and the spawn below
        // need.
        if (!(victim.m_9236_() instanceof ServerLevel level)) return;
        // An uninfected victim may leave a corpse instead (createFor skips what it excludes).
        if (!victim.m_21023_(ModEffects.INFECTION.get())) { CorpseEntity.createFor(level, victim); return; }
        // Creatures that die infected are skipped, so a host never revives again.
        if (victim instanceof FungalCreature) return; // não reanima criaturas

        int nearby = level.m_45976_(FungalCreature.class,
                new AABB(victim.m_20183_()).m_82400_(48.0)).size();
        // Exactly 40 nearby still spawns. The box grows 48 in every direction, so it is a cube
        // rather than a sphere.
        if (nearby > 40) return; // limite de criaturas num raio de 48 blocos

        // Height over 1.8, clamped to 0.55–1.5. A 0.9-tall body gives 0.5, raised to 0.55. A
        // 2.9-tall one gives about 1.61, capped at 1.5.
        float scale = Mth.m_14036_(victim.m_20206_() / 1.8f, 0.55f, 1.5f);
        FungalCreature.spawn(level, null, FungalCreature.Kind.HOST,
                Infection.speciesOf(victim), victim.m_20185_(), victim.m_20186_(), victim.m_20189_(), scale, true);
    }

    /** Infecção lenta no bioma infectado: a cada 200 ticks, 10% de chance por jogador fora do criativo/espectador. */
    @SubscribeEvent
    public static void playerTick(TickEvent.PlayerTickEvent event) {
        if (event.phase != TickEvent.Phase.END || event.player.m_9236_().f_46443_) return;
        Player player = event.player;
        // Checks happen only in the END phase off the client, and only when the player's own
        // counter is a multiple of 200.
        if (player.f_19797_ % 200 != 0 || player.m_7500_() || player.m_5833_()) return;

        if (player.m_9236_().m_204166_(player.m_20183_()).m_203565_(ModBiomes.INFECTED)
                && player.m_9236_().f_46441_.m_188501_() < 0.10f) {
            Infection.apply(player, FungusSpecies.forBiome(player.m_9236_(), player.m_20183_()), 1200);
        }
    }
}
