package com.norvania.flungus.sim;

/**
 * IK FABRIK: ajusta a cadeia de juntas base→ponta até a ponta bater no alvo,
 * mantendo a distância entre juntas = segmento.
 */
public final class Fabrik {

    private Fabrik() {}

    /**
     * Move as juntas {@code j} (3 doubles por junta) da base
     * ({@code bx,by,bz}) pro alvo ({@code tx,ty,tz}) sobre segmentos {@code len}.
     * Inalcançável ⇒ estica em linha reta na direção do alvo.
     */
    public static void solve(double[] j, int n, double[] len,
                             double bx, double by, double bz,
                             double tx, double ty, double tz, int iters) {
        double total = 0;
        for (double l : len) total += l;
        double dx = tx - bx, dy = ty - by, dz = tz - bz;
        double dist = Math.sqrt(dx * dx + dy * dy + dz * dz);
        // A target on the base gets an arbitrary +Y direction, avoiding division by zero.
        if (dist < 1e-6) { dx = 0; dy = 1; dz = 0; dist = 1; }

        // total sums every entry of len. j needs 3n entries and len at least n − 1.
        if (dist >= total) {
            // Fora do alcance: juntas em linha reta rumo ao alvo.
            double c = 0;
            j[0] = bx; j[1] = by; j[2] = bz;
            for (int i = 1; i < n; i++) {
                c += len[i - 1];
                j[i * 3] = bx + dx / dist * c;
                j[i * 3 + 1] = by + dy / dist * c;
                j[i * 3 + 2] = bz + dz / dist * c;
            }
            return;
        }
        for (int it = 0; it < iters; it++) {
            // The backward pass pins the tip and the forward pass pins the base, so the base ends
            // exact and the tip approximate. iters = 0 leaves j untouched.
            j[(n - 1) * 3] = tx; j[(n - 1) * 3 + 1] = ty; j[(n - 1) * 3 + 2] = tz;
            for (int i = n - 2; i >= 0; i--) move(j, i, i + 1, len[i]);
            j[0] = bx; j[1] = by; j[2] = bz;
            for (int i = 1; i < n; i++) move(j, i, i - 1, len[i - 1]);
        }
    }

    /** Prende a base em ({@code bx,by,bz}) e refaz a cadeia mantendo os
     *  comprimentos dos segmentos, sem alvo. */
    public static void reproject(double[] j, int n, double[] len,
                                 double bx, double by, double bz) {
        j[0] = bx; j[1] = by; j[2] = bz;
        // Each joint keeps its current direction from its parent; only distances are restored.
        for (int i = 1; i < n; i++) move(j, i, i - 1, len[i - 1]);
    }

    /** Põe a junta i à distância l de from, na direção atual entre elas.
     *  Coincidência exata usa +Y. */
    private static void move(double[] j, int i, int from, double l) {
        double dx = j[i * 3] - j[from * 3];
        double dy = j[i * 3 + 1] - j[from * 3 + 1];
        double dz = j[i * 3 + 2] - j[from * 3 + 2];
        double d = Math.sqrt(dx * dx + dy * dy + dz * dz);
        // Coincident joints go straight up (+Y) to avoid division by zero.
        if (d < 1e-9) { dx = 0; dy = 1; dz = 0; d = 1; }
        j[i * 3] = j[from * 3] + dx / d * l;
        j[i * 3 + 1] = j[from * 3 + 1] + dy / d * l;
        j[i * 3 + 2] = j[from * 3 + 2] + dz / d * l;
    }
}
