/*
 * Keeps the client's view of each entity's limbs: apply merges every decoded LimbPacket snapshot
 * into DATA, and render code calls get and then CLimb.interp each frame, so points slide from
 * their last drawn spot to the newest target over about 100 ms. update and interp share the stamp,
 * and drop discards an entity's limbs.
 */
package com.norvania.flungus.net;

import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

/** Client cache of the fungus limbs, with interpolation between network
 *  snapshots so that movement is fluid instead of stepping. */
public final class ClientLimbCache {
    private ClientLimbCache() {}

    /**
     * A limb as count points stored x,y,z in turn; prev is where the current glide starts and cur
     * where it ends.
     */
    public static final class CLimb {
        public int id;
        public byte kind;
        public float thick;
        public int count;
        public float[] cur;
        public float[] prev;
        public long stamp;

        /** Writes the position interpolated to "now". */
        public int interp(float[] out, long now) {
            // t is the share of the 100 ms window gone since stamp, capped at 1: 50 ms after a
            // snapshot t is 0.5, so a point going from x 0 to x 10 is drawn at 5.
            float t = Math.min(1f, (now - stamp) / WINDOW_NS);
            // Only whole points that fit in out are written; the return value is how many.
            int n = Math.min(count, out.length / 3);
            for (int k = 0; k < n * 3; k++) {
                float a = k < prev.length ? prev[k] : cur[k];
                out[k] = a + (cur[k] - a) * t;
            }
            return n;
        }

        void update(CLimb in, long now) {
            float t = Math.min(1f, (now - stamp) / WINDOW_NS);
            float[] np = new float[in.count * 3];
            // Start for points beyond the old count: new points begin at the last drawn old point,
            // so added segments grow out of the old tip.
            float[] last = { in.cur[0], in.cur[1], in.cur[2] };
            for (int i = 0; i < in.count; i++) {
                for (int a = 0; a < 3; a++) {
                    int k = i * 3 + a;
                    float v;
                    if (i < count) {
                        float prevVal = k < prev.length ? prev[k] : cur[k];
                        // Old points restart from where they are drawn now, so a snapshot arriving
                        // mid-glide causes no jump: drawn at 5 on the way to 10, a new target 20
                        // gives a glide from 5 to 20.
                        v = prevVal + (cur[k] - prevVal) * t;
                        last[a] = v;
                    } else {
                        v = last[a];
                    }
                    np[k] = v;
                }
            }
            prev = np;
            cur = in.cur;
            count = in.count;
            thick = in.thick;
            stamp = now;
        }
    }

    private static final Map<Integer, TreeMap<Integer, CLimb>> DATA = new HashMap<>();
    private static final float WINDOW_NS = 1e8f; // ~100 ms

    public static void apply(LimbPacket pkt) {
        TreeMap<Integer, CLimb> map = DATA.computeIfAbsent(pkt.entityId, k -> new TreeMap<>());
        // A full snapshot empties the entity first, so limbs it leaves out vanish; other snapshots
        // only add or move limbs.
        if (pkt.full) map.clear();
        long now = System.nanoTime();
        for (CLimb in : pkt.decoded) {
            // Skipping pointless limbs also keeps in.cur[0..2] readable in update.
            if (in.count < 1) continue;
            CLimb ex = map.get(in.id);
            if (ex == null) {
                // A new limb starts with prev equal to cur, so it is drawn at its target at once.
                in.prev = in.cur.clone();
                in.stamp = now; // static position to start
                map.put(in.id, in);
            } else {
                ex.update(in, now);
            }
        }
    }

    public static Map<Integer, CLimb> get(int entityId) {
        return DATA.get(entityId);
    }

    public static void drop(int entityId) {
        DATA.remove(entityId);
    }
}
