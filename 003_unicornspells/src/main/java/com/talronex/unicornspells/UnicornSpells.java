/*
 * Holds the plugin's shared state as static collections keyed by player name: mana, guidance
 * flags, one list per bindable spell and a cast cooldown. onEnable starts a repeating task that
 * drains food from guided players and refills mana. It then registers the listener that reads and
 * changes these collections. getTarget picks the entity that targeted spells act on.
 */
package com.talronex.unicornspells;

import java.util.ArrayList;
import java.util.HashMap;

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
	 * Capped at 100 by the repeating task, which also gives any online player without an entry
	 * 100.
	 */
	public static HashMap<String, Integer> manaContainer = new HashMap<String, Integer>();
	public static HashMap<String, Integer> oldFoodDisplay = new HashMap<String, Integer>();
	public static HashMap<String, Integer> newFoodDisplay = new HashMap<String, Integer>();
	public static ArrayList<String> isGuidedC = new ArrayList<String>();
	public static ArrayList<String> isGuidedL = new ArrayList<String>();

	/**
	 * Which of these lists holds a name tells the player's bound spell.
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
	public static ArrayList<String> stickNine = new ArrayList<String>();

	public static ArrayList<String> coolDown = new ArrayList<String>();

	private static UnicornSpells instance;

	public void onEnable() {
		instance = this;

		// Periodically drains food for guided players and regenerates mana
		getServer().getScheduler().scheduleSyncRepeatingTask(this, new Runnable() {
			public void run() {
				Player[] playerArray = getServer().getOnlinePlayers();
				if (playerArray.length > 0) {
					for (Player p : playerArray) {
						if (isGuidedC.contains(p.getName())
								|| isGuidedL.contains(p.getName())) {
							// Every 175 ticks guided players lose 2 food; below 4 guidance ends,
							// so food 5 drops to 3 and both flags are cleared.
							p.setFoodLevel(p.getFoodLevel() - 2);
							if (p.getFoodLevel() < 4) {
								if (isGuidedC.contains(p.getName())) {
									isGuidedC.remove(p.getName());
								}
								if (isGuidedL.contains(p.getName())) {
									isGuidedL.remove(p.getName());
								}
								p.sendMessage(ChatColor.AQUA
										+ "You ran out of power...");
							}
						}
						// Below 95 mana gains 5, otherwise it is set to 100: 90 becomes 95, then
						// 100 on the next run.
						if (manaContainer.containsKey(p.getName())
								&& manaContainer.get(p.getName()) < 95) {
							manaContainer.put(p.getName(),
									(manaContainer.get(p.getName()) + 5));
						} else {
							manaContainer.put(p.getName(), 100);
						}

					}
				}
			}
		}, 0L, 175L);

		PluginManager pm = getServer().getPluginManager();
		pm.registerEvents(new UnicornSpellsListener(), this);

		System.out.println("UnicornSpells has been enabled!");
	}

	public static UnicornSpells getInstance() {
		return instance;
	}

	public void onDisable() {
		System.out.println("UnicornSpells has been disabled.");
	}

	// Returns the first nearby entity close to a block along the player's line of sight
	public static Entity getTarget(Player player) {

		// Ray from the feet position along the eye direction, up to 100 blocks.
		BlockIterator iterator = new BlockIterator(player.getWorld(), player
				.getLocation().toVector(),
				player.getEyeLocation().getDirection(), 0, 100);
		while (iterator.hasNext()) {
			Block block = iterator.next();
			// Blocks come nearest first; an entity within 25 blocks matches when the ray block
			// lies at offsets -2 to 1 from its own block on every axis, so the first match along
			// the ray wins.
			for (Entity entity : player.getNearbyEntities(25, 25, 25)) {
				int acc = 2;
				for (int x = -acc; x < acc; x++)
					for (int z = -acc; z < acc; z++)
						for (int y = -acc; y < acc; y++)
							if (entity.getLocation().getBlock()
									.getRelative(x, y, z).equals(block)) {
								return entity;
							}
			}
		}
		// Callers test the result with instanceof, which is false for null.
		return null;
	}
}
