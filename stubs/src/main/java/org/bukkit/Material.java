// Stand-in for the Bukkit API (stubs/): only the members the plug-ins call, doing the real work.
package org.bukkit;

/** STONE is the solid ground block of the stand-in world. */
public enum Material {
    AIR, STONE, STICK, COAL
}
