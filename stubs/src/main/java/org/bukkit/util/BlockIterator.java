// Stand-in for the Bukkit API (stubs/): only the members the plug-ins call, doing the real work.
package org.bukkit.util;

import java.util.NoSuchElementException;

import org.bukkit.World;
import org.bukkit.block.Block;

/**
 * Visits, nearest first, each block that the ray from start (raised by yOffset) along direction
 * passes through, up to maxDistance blocks from the start: a grid walk that steps into the
 * neighbour whose face the ray crosses next.
 */
public class BlockIterator {
    private final World world;
    private final double maxDistance;
    private final int[] block = new int[3];
    private final int[] step = new int[3];
    /** Per axis, how far along the ray the next face is crossed, and the distance between faces. */
    private final double[] next = new double[3];
    private final double[] between = new double[3];
    private boolean started;

    public BlockIterator(World world, Vector start, Vector direction, double yOffset, int maxDistance) {
        this.world = world;
        this.maxDistance = maxDistance;
        double length = Math.sqrt(direction.x * direction.x + direction.y * direction.y + direction.z * direction.z);
        double[] from = {start.x, start.y + yOffset, start.z};
        double[] along = {direction.x / length, direction.y / length, direction.z / length};
        for (int i = 0; i < 3; i++) {
            block[i] = (int) Math.floor(from[i]);
            step[i] = along[i] > 0 ? 1 : along[i] < 0 ? -1 : 0;
            between[i] = step[i] == 0 ? Double.POSITIVE_INFINITY : Math.abs(1 / along[i]);
            next[i] = step[i] == 0 ? Double.POSITIVE_INFINITY : ((step[i] > 0 ? block[i] + 1 : block[i]) - from[i]) / along[i];
        }
    }

    public boolean hasNext() {
        return !started || Math.min(next[0], Math.min(next[1], next[2])) <= maxDistance;
    }

    public Block next() {
        if (!hasNext()) {
            throw new NoSuchElementException();
        }
        if (started) {
            int axis = next[0] <= next[1] && next[0] <= next[2] ? 0 : next[1] <= next[2] ? 1 : 2;
            block[axis] += step[axis];
            next[axis] += between[axis];
        }
        started = true;
        return world.getBlockAt(block[0], block[1], block[2]);
    }
}
