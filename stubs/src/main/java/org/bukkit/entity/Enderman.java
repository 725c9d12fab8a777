// Stand-in for the Bukkit API (stubs/): only the members the plug-ins call, doing the real work.
package org.bukkit.entity;

import org.bukkit.Location;

public class Enderman extends Creature {
    public Enderman(Location location, String name) {
        super(location, name);
    }
}
