// Stand-in for the game, written from the mod's calls (see stubs/ in the README); not the game's code.
package net.minecraft.world.entity.ai.goal;

import java.util.EnumSet;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.PathfinderMob;

/** Now and then (1 in 120 ticks) walks to a random spot within 10 blocks that is not in a fluid. */
public class WaterAvoidingRandomStrollGoal extends Goal {
    private static final int INTERVAL = 120;
    private static final int RANGE = 10;

    protected final PathfinderMob mob;
    private final double speedModifier;
    private double wantedX;
    private double wantedY;
    private double wantedZ;

    public WaterAvoidingRandomStrollGoal(PathfinderMob mob, double speedModifier) {
        this.mob = mob;
        this.speedModifier = speedModifier;
        m_7021_(EnumSet.of(Flag.MOVE));
    }

    @Override
    public boolean m_8036_() {
        if (mob.f_19796_.m_188503_(INTERVAL) != 0) return false;
        double x = mob.m_20185_() + mob.f_19796_.m_188503_(2 * RANGE + 1) - RANGE;
        double z = mob.m_20189_() + mob.f_19796_.m_188503_(2 * RANGE + 1) - RANGE;
        double y = mob.m_20186_();
        BlockPos pos = BlockPos.m_274561_(x, y, z);
        if (!mob.m_9236_().m_6425_(pos).m_76178_() || !mob.m_9236_().m_6425_(pos.m_7495_()).m_76178_()) return false;
        wantedX = x;
        wantedY = y;
        wantedZ = z;
        return true;
    }

    @Override
    public boolean m_8045_() {
        return !mob.m_21573_().m_26571_();
    }

    @Override
    public void m_8056_() {
        mob.m_21573_().m_26519_(wantedX, wantedY, wantedZ, speedModifier);
    }

    @Override
    public void stop() {
        mob.m_21573_().m_26573_();
    }
}
