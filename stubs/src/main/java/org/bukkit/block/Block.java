// Stand-in for the Bukkit API (stubs/): only the members the plug-ins call, doing the real work.
package org.bukkit.block;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.World;

/** A place in the grid; two blocks are equal when world and coordinates are. */
public class Block {
    private final World world;
    private final int x, y, z;

    public Block(World world, int x, int y, int z) {
        this.world = world;
        this.x = x;
        this.y = y;
        this.z = z;
    }

    public Block getRelative(int dx, int dy, int dz) {
        return new Block(world, x + dx, y + dy, z + dz);
    }

    public Block getRelative(BlockFace face) {
        return getRelative(0, face == BlockFace.UP ? 1 : -1, 0);
    }

    public Location getLocation() {
        return new Location(world, x, y, z);
    }

    public Material getType() {
        return world.getType(x, y, z);
    }

    public boolean equals(Object other) {
        if (!(other instanceof Block)) {
            return false;
        }
        Block block = (Block) other;
        return block.world == world && block.x == x && block.y == y && block.z == z;
    }

    public int hashCode() {
        return (x * 31 + y) * 31 + z;
    }
}
