package com.norvania.flungus.util;

/** Micro-mapa determinístico dos pontos de carne de cada membro. */
public final class FleshPoints {

    private FleshPoints() {}

    /** 0 = ponto normal; 1 e 2 = variantes raras (os três primeiros pontos são sempre normais). */
    public static int kind(int limbId, int idx) {
        if (idx < 3) return 0;
        // The same limbId and idx always give the same kind. A uniform r gives about 10% kind 1
        // and 5% kind 2.
        float r = Noise.hash01(limbId, idx, 11, 77);
        if (r < 0.10f) return 1;
        if (r < 0.15f) return 2;
        return 0;
    }
}
