// Stand-in for the game, written from the mod's calls (see stubs/ in the README); not the game's code.
package net.minecraft.world.entity.ai.goal;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;

/**
 * Goals by priority (lower runs first). Each tick: running goals that can't continue stop;
 * each idle goal whose controls are free (or held by an interruptable goal of lower priority)
 * and that can be used starts, taking its controls; then every running goal ticks.
 */
public class GoalSelector {
    private final List<Entry> goals = new ArrayList<>();
    private final Map<Goal.Flag, Entry> locks = new EnumMap<>(Goal.Flag.class);

    public void m_25352_(int priority, Goal goal) {
        goals.add(new Entry(priority, goal));
        goals.sort(Comparator.comparingInt(e -> e.priority));
    }

    public void tick() {
        List<Entry> snapshot = List.copyOf(goals);
        for (Entry e : snapshot) {
            if (e.running && !e.goal.m_8045_()) stop(e);
        }
        for (Entry e : snapshot) {
            if (e.running || !controlsFree(e) || !e.goal.m_8036_()) continue;
            for (Goal.Flag flag : e.goal.flags()) {
                Entry holder = locks.get(flag);
                if (holder != null) stop(holder);
                locks.put(flag, e);
            }
            e.running = true;
            e.goal.m_8056_();
        }
        for (Entry e : snapshot) {
            if (e.running) e.goal.tick();
        }
    }

    private boolean controlsFree(Entry e) {
        for (Goal.Flag flag : e.goal.flags()) {
            Entry holder = locks.get(flag);
            if (holder != null && !(holder.priority > e.priority && holder.goal.isInterruptable())) return false;
        }
        return true;
    }

    private void stop(Entry e) {
        e.running = false;
        locks.values().removeIf(holder -> holder == e);
        e.goal.stop();
    }

    private static final class Entry {
        final int priority;
        final Goal goal;
        boolean running;

        Entry(int priority, Goal goal) {
            this.priority = priority;
            this.goal = goal;
        }
    }
}
