// Stand-in for the Bukkit API (stubs/): only the members the plug-ins call, doing the real work.
package org.bukkit.entity;

import java.util.EnumMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.block.Block;
import org.bukkit.potion.PotionEffect;
import org.bukkit.potion.PotionEffectType;
import org.bukkit.util.BlockIterator;

public class LivingEntity extends Entity {
    private double health = 20;
    /** Each effect with the ticks it has left. */
    private final Map<PotionEffectType, Integer> effects = new EnumMap<PotionEffectType, Integer>(PotionEffectType.class);

    public LivingEntity(Location location, String name) {
        super(location, name);
    }

    public double getHealth() {
        return health;
    }

    /** As on a Bukkit server, a value outside 0 to the maximum is refused. */
    public void setHealth(double health) {
        if (health < 0 || health > getMaxHealth()) {
            throw new IllegalArgumentException("Health must be between 0 and " + getMaxHealth() + ", but was " + health);
        }
        this.health = health;
    }

    public double getMaxHealth() {
        return 20;
    }

    public void damage(double amount) {
        health = Math.max(0, health - amount);
    }

    public Location getEyeLocation() {
        Location feet = getLocation();
        return new Location(feet.world, feet.x, feet.y + 1.62, feet.z, feet.yaw, feet.pitch);
    }

    /** Along the ray from the eye, the first block that is not AIR within maxDistance, else the last one reached. */
    public Block getTargetBlock(HashSet<Byte> transparent, int maxDistance) {
        Location eye = getEyeLocation();
        BlockIterator ray = new BlockIterator(getWorld(), eye.toVector(), eye.getDirection(), 0, maxDistance);
        Block block = null;
        while (ray.hasNext()) {
            block = ray.next();
            if (block.getType() != Material.AIR) {
                break;
            }
        }
        return block;
    }

    public boolean hasPotionEffect(PotionEffectType type) {
        return effects.containsKey(type);
    }

    public boolean addPotionEffect(PotionEffect effect) {
        effects.put(effect.getType(), effect.getDuration());
        return true;
    }

    /** One tick off every effect; an effect ends when its duration has passed. */
    public void tickEffects() {
        for (Iterator<Map.Entry<PotionEffectType, Integer>> it = effects.entrySet().iterator(); it.hasNext();) {
            Map.Entry<PotionEffectType, Integer> effect = it.next();
            if (effect.getValue() <= 1) {
                it.remove();
            } else {
                effect.setValue(effect.getValue() - 1);
            }
        }
    }

    public String toString() {
        return super.toString() + ", health " + Location.format(health) + "/" + Location.format(getMaxHealth()) + ", effects " + effects;
    }
}
