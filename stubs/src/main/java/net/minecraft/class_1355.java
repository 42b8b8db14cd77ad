// Stand-in for the game's goal selector: goals by priority; each tick stops those that may not go
// on, starts those that may start, and ticks the running ones.
package net.minecraft;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.function.Predicate;

public class class_1355 {
    private final List<Entry> goals = new ArrayList<>();

    private static final class Entry {
        final int priority;
        final class_1352 goal;
        boolean running;

        Entry(int priority, class_1352 goal) {
            this.priority = priority;
            this.goal = goal;
        }
    }

    public void method_6277(int priority, class_1352 goal) {
        goals.add(new Entry(priority, goal));
        goals.sort(Comparator.comparingInt(e -> e.priority));
    }

    public void method_35113(Predicate<class_1352> predicate) {
        goals.removeIf(e -> {
            if (!predicate.test(e.goal)) return false;
            if (e.running) e.goal.method_6270();
            return true;
        });
    }

    void tick() {
        for (Entry e : List.copyOf(goals)) {
            if (e.running && !e.goal.method_6266()) {
                e.running = false;
                e.goal.method_6270();
            } else if (!e.running && e.goal.method_6264()) {
                e.running = true;
                e.goal.method_6269();
            }
            if (e.running) e.goal.method_6268();
        }
    }
}
