/*
 * Runs a Bukkit plugin for stick-cast spells, with shared public static name lists that hold
 * per-player state. The stick lists record which spell each player has bound, and the guidance
 * lists record who has an active Celestia or Luna buff. On enable, a repeating task drains food
 * from guided players and strips guidance when food runs low, then the listener is registered. The
 * static getTarget helper picks the entity a player is looking at and is used by all the targeted
 * spells.
 */
package com.talronex.unicornspells;

import java.util.ArrayList;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.block.Block;
import org.bukkit.entity.Entity;
import org.bukkit.entity.Player;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.util.BlockIterator;

public class UnicornSpells extends JavaPlugin {

	/**
	 * Players are keyed by name; the listener keeps a name in at most one of these two at a time,
	 * and the repeating task drains food from anyone listed.
	 */
	public static ArrayList<String> isGuidedC = new ArrayList<String>();
	public static ArrayList<String> isGuidedL = new ArrayList<String>();
	
	/**
	 * Each name sits in one of these lists at a time; left-click moves it from one list to the
	 * next, and right-click casts the spell of the list it is in.
	 */
	public static ArrayList<String> stickOne = new ArrayList<String>();
	public static ArrayList<String> stickTwo = new ArrayList<String>();
	public static ArrayList<String> stickThree = new ArrayList<String>();
	public static ArrayList<String> stickFour = new ArrayList<String>();
	public static ArrayList<String> stickFourTwo = new ArrayList<String>();
	public static ArrayList<String> stickFive = new ArrayList<String>();
	
	public static ArrayList<String> stickSix = new ArrayList<String>();
	public static ArrayList<String> stickSeven = new ArrayList<String>();
	public static ArrayList<String> stickEight = new ArrayList<String>();
	
    /**
     * Walks blocks up to 100 along the eye direction, starting from the feet position, and returns
     * the first nearby entity whose block, shifted by -2 to 1 on each axis (64 cells), is the
     * current block; null if none.
     */
    public static Entity getTarget(final Player player) {
            BlockIterator iterator = new BlockIterator(player.getWorld(), player.getLocation().toVector(), player.getEyeLocation().getDirection(), 0D, 100);
    
            while (iterator.hasNext()) {
                    Block block = iterator.next();
                    for (Entity entity : player.getNearbyEntities(100D, 100D, 100D)) {
                            int acc = 2;
    
                            for (int x = -acc; x < acc; x++)
                                    for (int z = -acc; z < acc; z++)
                                            for (int y = -acc; y < acc; y++)
                                                    if (entity.getLocation().getBlock().getRelative(x, y, z).equals(block))
                                                            return entity;
                    }
            }
            return null;
    }
	
	public void onEnable(){
	
		 // Runs on the main thread every 175 ticks, first run at once; guidance has no cost of its
		 // own, only this drain.
		 Bukkit.getScheduler().scheduleSyncRepeatingTask(this, new Runnable() {
			    public void run() {
			      Player[] players = Bukkit.getOnlinePlayers();
			      if (players.length > 0)
			        for (Player p : players)
			          if (UnicornSpells.isGuidedC.contains(p.getName()) || UnicornSpells.isGuidedL.contains(p.getName())) {
			            p.setFoodLevel(p.getFoodLevel() - 2);
			            // Example: food 5 drops to 3, which is below 4, so both guidance entries
			            // are removed and the player is told.
			            if (p.getFoodLevel() < 4) {
			              if (UnicornSpells.isGuidedC.contains(p.getName()))
			                UnicornSpells.isGuidedC.remove(p.getName());
			              if (UnicornSpells.isGuidedL.contains(p.getName()))
			                UnicornSpells.isGuidedL.remove(p.getName());
			              p.sendMessage(ChatColor.AQUA + "You ran out of power...");
			            } 
			          } 
			    }
			  }, 0L, 175L);
		  
	PluginManager pm = getServer().getPluginManager();
	// The listener reads and writes the same static lists, so it must be registered for spells and
	// guidance to work.
	pm.registerEvents(new UnicornSpellsListener(), this);
	System.out.println("UnicornSpells has been enabled!");

	}
	public void onDisable(){
		System.out.println("UnicornSpells has been disabled.");
	}
	

}
