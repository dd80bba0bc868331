package com.norvania.flungus.sim;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.util.Mth;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.shapes.VoxelShape;

/** Auxiliares de terreno do sim. */
public final class Terrain {
    private Terrain() {
    }

    /**
     * O topo do terreno por baixo de ({@code x},{@code y},{@code z}): verifica de
     * {@code y+hiPad} para baixo até {@code y-loPad} e devolve a altura do topo da primeira forma
     * de colisão encontrada. Devolve NaN se a coluna não estiver carregada ({@code hasChunkAt}),
     * se encontrar líquido, se começar já dentro de um bloco ou se não houver chão.
     */
    public static double surface(Level level, double x, double y, double z, int hiPad, int loPad) {
        // Coordinates are floored, so x = -0.5 probes block column -1.
        int bx = Mth.m_14107_(x);
        int bz = Mth.m_14107_(z);
        int top = Mth.m_14107_(y) + hiPad;
        int bot = Mth.m_14107_(y) - loPad;
        BlockPos.MutableBlockPos pos = new BlockPos.MutableBlockPos();
        // Scans from top down to bot inclusive: hiPad + loPad + 1 cells, which is 9 for 3 and 5.
        for (int py = top; py >= bot; py--) {
            pos.m_122178_(bx, py, bz);
            if (!level.m_46805_(pos)) {
                return Double.NaN; // não carregado: não sondar
            }
            BlockState st = level.m_8055_(pos);
            if (!st.m_60819_().m_76178_()) {
                return Double.NaN; // líquido: sem superfície sólida
            }
            VoxelShape shape = st.m_60812_(level, pos);
            if (shape.m_83281_()) {
                continue; // ar: desce
            }
            // A solid cell at the highest probed cell gives NaN, so a point buried under blocks
            // gets no floor instead of being snapped onto them.
            if (py == top) {
                return Double.NaN; // já DENTRO da forma ao topo: não é superfície
            }
            // The floor is the shape's top, so a collision shape reaching 0.5 in cell 64 gives
            // 64.5.
            return py + shape.m_83297_(Direction.Axis.Y);
        }
        return Double.NaN;
    }

}
