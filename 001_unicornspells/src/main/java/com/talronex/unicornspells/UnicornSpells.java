package com.talronex.unicornspells;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.logging.Logger;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;

/**
 * Shared state lives in static collections keyed by player name. It survives a player rejoining
 * but is emptied whenever the class is loaded again.
 */
public class UnicornSpells extends JavaPlugin {

    /**
     * List of players with Solar Guidance enabled.
     */
    public static ArrayList<String> guidedS = new ArrayList<String>();
    /**
     * List of players with Lunar Guidance enabled.
     */
    public static ArrayList<String> guidedL = new ArrayList<String>();
    /**
     * Players whose spells are cooling down.
     */
    public static ArrayList<String> coolDown = new ArrayList<String>();
    /**
     * List of players currently healing.
     */
    public static ArrayList<String> isHealing = new ArrayList<String>();
    /**
     * A player's food level before a spell was cast.
     */
    public static HashMap<String, Integer> oldFood = new HashMap<String, Integer>();
    /**
     * Holds each players mana.
     */
    public static HashMap<String, Integer> manaContainer = new HashMap<String, Integer>();
    public static HashMap<String, Integer> guidanceTask = new HashMap<String, Integer>();
    public static HashMap<String, Integer> healTask = new HashMap<String, Integer>();
    /**
     * Holds the current player spells.
     */
    public static HashMap<String, Integer> selectedSpell = new HashMap<String, Integer>(); //Contains player and their spell
    private static UnicornSpells instance;
    public static final Logger log = Bukkit.getLogger();

    public void onEnable() {
        // Runs every 20 ticks. Food above 13 gives 2 mana, food from 7 to 13 gives 1, and 6 or
        // less gives none.
        Bukkit.getScheduler().scheduleSyncRepeatingTask(this, new Runnable() {
            public void run() { //Task that does the mana regen.
                Player[] online = Bukkit.getOnlinePlayers();
                if (online.length > 0) {
                    for (Player p : online) {
                        // Only players with a mana entry regenerate. Growth stops once mana
                        // reaches 99, so 98 can still climb to 100 but never higher.
                        if (manaContainer.containsKey(p.getName()) && manaContainer.get(p.getName()) < 99) {
                            if (p.getFoodLevel() > 13) {
                                manaContainer.put(p.getName(), manaContainer.get(p.getName()) + 2);
                            } else if (p.getFoodLevel() > 6) {
                                manaContainer.put(p.getName(), manaContainer.get(p.getName()) + 1);
                            }
                        }
                    }
                }
            }
        }, 0L, 20L);
        // Set before the listener is registered, because its handlers schedule tasks through
        // getInstance.
        instance = this;
        PluginManager pm = getServer().getPluginManager();
        pm.registerEvents(new UnicornSpellsListener(), this);
        log.info("UnicornSpells has been enabled!");
    }

    public static UnicornSpells getInstance() {
        return instance;
    }

    public void onDisable() {
        log.info("UnicornSpells has been disabled.");
    }
}
