/*
 * Decides whether a flesh creature may spawn. Any spawn reason other than natural always passes. A
 * natural spawn passes one roll in three, then needs the monster darkness check, and fails when
 * six or more of the three creature types are already nearby.
 */
package com.norvania.flungus.util;

import com.norvania.flungus.entity.FleshMass;
import com.norvania.flungus.entity.FlyingFlesh;
import com.norvania.flungus.entity.FungalCreature;

import net.minecraft.core.BlockPos;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.MobSpawnType;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.level.ServerLevelAccessor;
import net.minecraft.world.phys.AABB;

/** Regras compartilhadas de spawn natural das criaturas de carne. */
public final class SpawnRules {

    private SpawnRules() {}

    public static boolean ok(ServerLevelAccessor level, BlockPos pos, MobSpawnType reason, RandomSource random) {
        if (reason != MobSpawnType.NATURAL) return true;
        // Draws 0, 1 or 2 and continues only on 0, so two natural attempts in three are refused
        // before anything else is checked.
        if (random.m_188503_(3) != 0) return false;          // 1/3 só
        if (!Monster.m_219009_(level, pos, random)) return false; // escuro o bastante
        // Expanding the one-block box at pos by 40 on every side gives an 81-block cube to count
        // mobs in.
        int near = level.m_6018_().m_6443_(Mob.class, new AABB(pos).m_82400_(40),
                m -> m instanceof FungalCreature || m instanceof FleshMass || m instanceof FlyingFlesh).size();
        // Five nearby creatures still allow a spawn; the sixth blocks further ones.
        return near < 6;
    }
}
