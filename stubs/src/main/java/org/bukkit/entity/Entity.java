// Stand-in for the Bukkit API (stubs/): only the members the plug-ins call, doing the real work.
package org.bukkit.entity;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.Location;
import org.bukkit.World;
import org.bukkit.util.Vector;

/** Fire ticks, velocity and fall distance are kept and shown; no physics acts on them. */
public class Entity {
    private final String name;
    private Location location;
    private int fireTicks;
    private Vector velocity = new Vector(0, 0, 0);
    private float fallDistance;

    public Entity(Location location, String name) {
        this.location = location;
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public Location getLocation() {
        return location;
    }

    public World getWorld() {
        return location.world;
    }

    /** Every other entity of the world within x, y and z of this one on each axis. */
    public List<Entity> getNearbyEntities(double x, double y, double z) {
        List<Entity> near = new ArrayList<Entity>();
        for (Entity other : getWorld().getEntities()) {
            Location at = other.location;
            if (other != this && Math.abs(at.x - location.x) <= x && Math.abs(at.y - location.y) <= y && Math.abs(at.z - location.z) <= z) {
                near.add(other);
            }
        }
        return near;
    }

    public int getFireTicks() {
        return fireTicks;
    }

    public void setFireTicks(int ticks) {
        fireTicks = ticks;
    }

    public Vector getVelocity() {
        return velocity;
    }

    public void setVelocity(Vector velocity) {
        this.velocity = velocity;
    }

    public float getFallDistance() {
        return fallDistance;
    }

    public void setFallDistance(float distance) {
        fallDistance = distance;
    }

    public boolean teleport(Location to) {
        location = to;
        return true;
    }

    public boolean teleport(Entity to) {
        return teleport(to.getLocation());
    }

    public String toString() {
        return name + " at " + location + " look " + Location.format(location.yaw) + " " + Location.format(location.pitch)
                + ", fire " + fireTicks + ", velocity " + velocity + ", fall " + Location.format(fallDistance);
    }
}
