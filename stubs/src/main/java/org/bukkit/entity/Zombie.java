// Stand-in for the Bukkit API (stubs/): only the members the plug-ins call, doing the real work.
package org.bukkit.entity;

import org.bukkit.Location;

public class Zombie extends Creature {
    public Zombie(Location location, String name) {
        super(location, name);
    }
}
