// Stand-in for Minecraft's goal selector: goals run by priority, a lower number taking the flags
// first; not Minecraft code.
package net.minecraft.world.entity.ai.goal;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.EnumSet;
import java.util.List;

public final class GoalSelector {
    private final List<Entry> entries = new ArrayList<>();

    public void m_25352_(int priority, Goal goal) {
        entries.add(new Entry(priority, goal));
        entries.sort(Comparator.comparingInt(entry -> entry.priority));
    }

    public void tick() {
        for (Entry entry : entries) {
            if (entry.running && !entry.goal.m_8045_()) {
                entry.running = false;
                entry.goal.stop();
            }
        }
        EnumSet<Goal.Flag> taken = EnumSet.noneOf(Goal.Flag.class);
        for (Entry entry : entries) {
            boolean free = entry.goal.flags().stream().noneMatch(taken::contains);
            if (entry.running) {
                if (free) {
                    taken.addAll(entry.goal.flags());
                } else {
                    // A running goal loses its flags to any earlier entry, even one of equal
                    // priority, unlike Minecraft, which needs a strictly lower number and an
                    // interruptible goal.
                    entry.running = false;
                    entry.goal.stop();
                }
            } else if (free && entry.goal.m_8036_()) {
                entry.running = true;
                entry.goal.start();
                taken.addAll(entry.goal.flags());
            }
        }
        for (Entry entry : entries) {
            if (entry.running) {
                entry.goal.tick();
            }
        }
    }

    private static final class Entry {
        private final int priority;
        private final Goal goal;
        private boolean running;

        private Entry(int priority, Goal goal) {
            this.priority = priority;
            this.goal = goal;
        }
    }
}
