// Stand-in for the Bukkit API (stubs/): only the members the plug-ins call, doing the real work.
package org.bukkit;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.bukkit.block.Block;
import org.bukkit.entity.Entity;
import org.bukkit.entity.LivingEntity;

/** One flat world: STONE below y = 0, AIR elsewhere, unless a block was set. */
public class World {
    private final Map<String, Entity> entities = new LinkedHashMap<String, Entity>();
    private final Map<List<Integer>, Material> blocks = new HashMap<List<Integer>, Material>();
    public final List<Location> strikes = new ArrayList<Location>();

    public void strikeLightning(Location loc) {
        strikes.add(loc);
        System.out.println("lightning at " + loc);
    }

    public Block getBlockAt(int x, int y, int z) {
        return new Block(this, x, y, z);
    }

    public Material getType(int x, int y, int z) {
        Material type = blocks.get(Arrays.asList(x, y, z));
        return type != null ? type : y < 0 ? Material.STONE : Material.AIR;
    }

    public void setType(int x, int y, int z, Material type) {
        blocks.put(Arrays.asList(x, y, z), type);
    }

    /** Players and creatures in the order they came. */
    public Collection<Entity> getEntities() {
        return entities.values();
    }

    public Entity getEntity(String name) {
        return entities.get(name);
    }

    void add(Entity entity) {
        if (entities.containsKey(entity.getName())) {
            throw new IllegalArgumentException(entity.getName() + " is already here");
        }
        entities.put(entity.getName(), entity);
    }

    void remove(String name) {
        entities.remove(name);
    }

    void tick() {
        for (Entity entity : entities.values()) {
            if (entity instanceof LivingEntity) {
                ((LivingEntity) entity).tickEffects();
            }
        }
    }
}
