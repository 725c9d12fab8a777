// Stand-in for the Bukkit API (stubs/): only the members the plug-ins call, doing the real work.
package org.bukkit.scheduler;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.bukkit.plugin.java.JavaPlugin;

/** A task scheduled at tick t with delay d runs at t + d (delay 0: the next tick); due tasks run in the order they were scheduled. */
public class BukkitScheduler {
    private final List<Task> tasks = new ArrayList<Task>();
    private long currentTick;
    private int lastId;

    public int scheduleSyncRepeatingTask(JavaPlugin plugin, Runnable task, long delay, long period) {
        Task scheduled = new Task(++lastId, plugin, task, currentTick + Math.max(1, delay), period);
        tasks.add(scheduled);
        return scheduled.id;
    }

    public int scheduleSyncDelayedTask(JavaPlugin plugin, Runnable task, long delay) {
        return scheduleSyncRepeatingTask(plugin, task, delay, 0);
    }

    public void cancelTask(int taskId) {
        for (Iterator<Task> it = tasks.iterator(); it.hasNext();) {
            if (it.next().id == taskId) {
                it.remove();
            }
        }
    }

    public void cancelTasks(JavaPlugin plugin) {
        for (Iterator<Task> it = tasks.iterator(); it.hasNext();) {
            if (it.next().plugin == plugin) {
                it.remove();
            }
        }
    }

    /** Moves on one tick and runs what is due; a repeating task is then due again after its period. */
    public void tick() {
        currentTick++;
        for (Task task : new ArrayList<Task>(tasks)) {
            if (task.due != currentTick || !tasks.contains(task)) {
                continue;
            }
            if (task.period > 0) {
                task.due += task.period;
            } else {
                tasks.remove(task);
            }
            try {
                task.runnable.run();
            } catch (RuntimeException e) {
                System.out.println("Task " + task.id + " failed: " + e);
                e.printStackTrace();
            }
        }
    }

    private static final class Task {
        final int id;
        final JavaPlugin plugin;
        final Runnable runnable;
        final long period;
        long due;

        Task(int id, JavaPlugin plugin, Runnable runnable, long due, long period) {
            this.id = id;
            this.plugin = plugin;
            this.runnable = runnable;
            this.due = due;
            this.period = period;
        }
    }
}
