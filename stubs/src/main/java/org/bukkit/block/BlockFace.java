// Stand-in for the Bukkit API (stubs/): only the members the plug-ins call, doing the real work.
package org.bukkit.block;

public enum BlockFace {
    UP, DOWN
}
