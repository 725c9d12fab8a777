// Stand-in for the Bukkit API (stubs/): only the members the plug-ins call, doing the real work.
package org.bukkit.entity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.inventory.ItemStack;

public class Player extends LivingEntity {
    private final Set<String> permissions;
    private final List<String> messages = new ArrayList<String>();
    private int foodLevel = 20;
    private ItemStack itemInHand = new ItemStack(Material.AIR);

    public Player(Location location, String name, String... permissions) {
        super(location, name);
        this.permissions = new HashSet<String>(Arrays.asList(permissions));
    }

    /**
     * Only names given to the constructor count; Bukkit also grants permissions by their defaults
     * and operator status.
     */
    public boolean hasPermission(String permission) {
        return permissions.contains(permission);
    }

    /** Kept, colour codes removed, and printed on the console as [NAME] text. */
    public void sendMessage(String message) {
        String text = message.replaceAll("\u00A7.", "");
        messages.add(text);
        System.out.println("[" + getName() + "] " + text);
    }

    public List<String> getMessages() {
        return messages;
    }

    public int getFoodLevel() {
        return foodLevel;
    }

    public void setFoodLevel(int level) {
        foodLevel = level;
    }

    public ItemStack getItemInHand() {
        return itemInHand;
    }

    public void setItemInHand(ItemStack item) {
        itemInHand = item;
    }

    public String toString() {
        return super.toString() + ", food " + foodLevel + ", holding " + itemInHand.getType();
    }
}
