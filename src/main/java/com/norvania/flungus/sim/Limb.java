package com.norvania.flungus.sim;

/**
 * Um membro simulado do fungo: tipo, espessura e uma lista de pontos de
 * capacidade fixa.
 */
public final class Limb {

    public static final byte ROOT = 0;

    public static final byte TENTACLE = 1;

    public static final byte DEEP = 2;

    public final int id;
    public final byte kind;
    /** Espessura do membro. */
    public float thick;

    /** Pontos do membro, 3 floats por nó. Capacidade fixa. */
    public final float[] p;
    public int count;

    /** Marcado quando um ponto é adicionado. */
    public boolean dirty;

    public Limb(int id, byte kind, int cap) {
        this.id = id;
        this.kind = kind;
        // cap is counted in points, so 3 × cap floats.
        this.p = new float[cap * 3];
    }

    /**
     * Acrescenta um ponto; ignorado se a capacidade acabou.
     */
    public void add(float x, float y, float z) {
        // When full, the point is dropped silently and dirty is not set.
        if ((count + 1) * 3 > p.length) return;
        p[count * 3] = x;
        p[count * 3 + 1] = y;
        p[count * 3 + 2] = z;
        count++;
        // Nothing here clears the flag.
        dirty = true;
    }
}
