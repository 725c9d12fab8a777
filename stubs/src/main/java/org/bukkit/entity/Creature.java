// Stand-in for the Bukkit API (stubs/): only the members the plug-ins call, doing the real work.
package org.bukkit.entity;

import org.bukkit.Location;

/** The target is kept and shown; no mind acts on it. */
public class Creature extends LivingEntity {
    private LivingEntity target;

    public Creature(Location location, String name) {
        super(location, name);
    }

    public LivingEntity getTarget() {
        return target;
    }

    public void setTarget(LivingEntity target) {
        this.target = target;
    }

    public String toString() {
        return super.toString() + ", target " + (target == null ? "none" : target.getName());
    }
}
