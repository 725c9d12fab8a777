/*
 * Carries out the spells by reading and changing the static collections in UnicornSpells. Damage
 * handlers scale damage for players in the guidance lists, the join handler sets starting mana by
 * permission and the quit handler clears guidance. Clicks with a stick either move the caster's
 * name to the next spell list (left) or cast the bound spell (right). Right clicks with coal cast
 * a drain spell for the second permission. Most casts check mana, find a target with getTarget and
 * deduct the cost, then add the caster to coolDown with a delayed task that removes them 60 ticks
 * later.
 */
package com.talronex.unicornspells;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.block.Block;
import org.bukkit.block.BlockFace;
import org.bukkit.entity.Creature;
import org.bukkit.entity.Entity;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.block.Action;
import org.bukkit.event.entity.EntityDamageByEntityEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.util.Vector;

public class UnicornSpellsListener implements Listener {

	/**
	 * Celestia's guidance multiplies a player's outgoing damage by 1.5, rounded to nearest: 5
	 * becomes 7.5 and then 8.
	 */
	@EventHandler(ignoreCancelled = true)
	public void cellyAttack(EntityDamageByEntityEvent event) {

		if (event.getDamager() instanceof Player) {
			if (UnicornSpells.isGuidedC.contains(((Player) event.getDamager())
					.getName())) {
				event.setDamage(Math.round(event.getDamage() * 1.5));
			}
		}
	}

	/**
	 * Luna's guidance divides incoming damage by 1.5, rounded: 5 becomes 3.33 and then 3, while 6
	 * becomes 4.
	 */
	@EventHandler(ignoreCancelled = true)
	public void lunaDefense(EntityDamageByEntityEvent event) {
		if (event.getEntity() instanceof Player) {
			if (UnicornSpells.isGuidedL.contains(((Player) event.getEntity())
					.getName())) {
				event.setDamage(Math.round(event.getDamage() / 1.5));
			}
		}
	}

	@EventHandler(ignoreCancelled = true)
	public void playerJoin(PlayerJoinEvent event) {
		// Holders of both permissions take only this branch and start with 100 mana; the second
		// permission alone gives 50.
		if (event.getPlayer().hasPermission("unispell.spell")) {
			event.getPlayer()
					.sendMessage(
							ChatColor.AQUA
									+ "Right/Left click while holding a stick to use spells!");
			UnicornSpells.manaContainer.put(event.getPlayer().getName(), 100);
		} else if (event.getPlayer().hasPermission("changeling.spell")) {
			event.getPlayer()
					.sendMessage(
							ChatColor.AQUA
									+ "Right/Left click while holding coal or charcoal to use spells!");
			UnicornSpells.manaContainer.put(event.getPlayer().getName(), 50);
		}
	}

	/**
	 * Both permission blocks run on the same click, so a player holding both permissions passes
	 * through each, and the two share mana and coolDown.
	 */
	@EventHandler
	public void onRLClick(PlayerInteractEvent event) {
		Player player = event.getPlayer();
		// Read before any spell changes it; the guidance toggles gate on this value.
		int fLvl = player.getFoodLevel();
		String playerName = event.getPlayer().getName();
		if (player.hasPermission("unispell.spell")) {
			if (UnicornSpells.manaContainer.containsKey(playerName)) {
				// Left click with a stick moves the name one list along the cycle, wrapping from
				// stickEight back to stickOne; each message names the spell of the list just
				// entered, so leaving stickOne announces Heal.
				if ((event.getAction() == Action.LEFT_CLICK_AIR || event
						.getAction() == Action.LEFT_CLICK_BLOCK)
						&& player.getItemInHand().getType() == Material.STICK) {
					if (UnicornSpells.stickOne.contains(playerName)) {
						UnicornSpells.stickOne.remove(playerName);
						UnicornSpells.stickTwo.add(playerName);
						player.sendMessage(ChatColor.AQUA
								+ "Heal is now bound: Heal another player 5 hearts at the cost of 50 mana! Your current mana is: "
								+ UnicornSpells.manaContainer.get(playerName));
					} else if (UnicornSpells.stickTwo.contains(playerName)) {
						UnicornSpells.stickTwo.remove(playerName);
						UnicornSpells.stickThree.add(playerName);
						player.sendMessage(ChatColor.BLUE
								+ "Lightning is now bound: Right click strike lightning at the cost of 30 mana! Your current mana is: "
								+ UnicornSpells.manaContainer.get(playerName));
					} else if (UnicornSpells.stickThree.contains(playerName)) {
						UnicornSpells.stickThree.remove(playerName);
						UnicornSpells.stickFour.add(playerName);
						player.sendMessage(ChatColor.AQUA
								+ "Celestia's Guidance is now bound: Right click to hit harder (keep an eye on your food bar)! Your current mana is: "
								+ UnicornSpells.manaContainer.get(playerName));
					} else if (UnicornSpells.stickFour.contains(playerName)) {
						UnicornSpells.stickFour.remove(playerName);
						UnicornSpells.stickFourTwo.add(playerName);
						player.sendMessage(ChatColor.BLUE
								+ "Luna's Guidance is now bound: Right click to take less damage (keep an eye on your food bar)! Your current mana is: "
								+ UnicornSpells.manaContainer.get(playerName));
					} else if (UnicornSpells.stickFourTwo.contains(playerName)) {
						UnicornSpells.stickFourTwo.remove(playerName);
						UnicornSpells.stickFive.add(playerName);
						player.sendMessage(ChatColor.AQUA
								+ "Fire is now bound: Right click to set something on fire at the cost of 20 mana! Your current mana is: "
								+ UnicornSpells.manaContainer.get(playerName));
					} else if (UnicornSpells.stickFive.contains(playerName)) {
						UnicornSpells.stickFive.remove(playerName);
						UnicornSpells.stickSix.add(playerName);
						player.sendMessage(ChatColor.BLUE
								+ "Throw is now bound: Right click to hurt something at the cost of 15! Your current mana is: "
								+ UnicornSpells.manaContainer.get(playerName));
					} else if (UnicornSpells.stickSix.contains(playerName)) {
						UnicornSpells.stickSix.remove(playerName);
						UnicornSpells.stickSeven.add(playerName);
						player.sendMessage(ChatColor.AQUA
								+ "Blink is now bound: Right click to blink at the cost of 10! Your current mana is: "
								+ UnicornSpells.manaContainer.get(playerName));
					} else if (UnicornSpells.stickSeven.contains(playerName)) {
						UnicornSpells.stickSeven.remove(playerName);
						UnicornSpells.stickEight.add(playerName);
						player.sendMessage(ChatColor.BLUE
								+ "Hold is now bound: Right click to lift something slightly in the air at the cost of 3 mana! Your current mana is: "
								+ UnicornSpells.manaContainer.get(playerName));
					} else if (UnicornSpells.stickEight.contains(playerName)) {
						UnicornSpells.stickEight.remove(playerName);
						UnicornSpells.stickOne.add(playerName);
						player.sendMessage(ChatColor.GOLD
								+ "Hurt is now bound: Right click to hurt something at the cost of 15 mana! Your current mana is: "
								+ UnicornSpells.manaContainer.get(playerName));
					} else {
						// A name in none of the lists enters the cycle at stickOne, the Hurt
						// spell.
						UnicornSpells.stickOne.add(playerName);
						player.sendMessage(ChatColor.RED
								+ "Not on the list but you have permissions, reloaded? Defaulting to Hurt spell. Your current mana is: "
								+ UnicornSpells.manaContainer.get(playerName));
					}
				} else if ((event.getAction() == Action.RIGHT_CLICK_AIR || event
						.getAction() == Action.RIGHT_CLICK_BLOCK)
						&& player.getItemInHand().getType() == Material.STICK
						&& (!UnicornSpells.coolDown.contains(playerName)
						|| UnicornSpells.stickEight.contains(playerName))) {
					// Right click casts the bound spell; coolDown blocks it except for Hold in
					// stickEight, which also never adds to coolDown, so Hold can be cast on every
					// click.
					if (UnicornSpells.stickOne.contains(playerName)) {
						// Hurt needs at least 15 mana; each mana test here compares against the
						// cost minus one.
						if (UnicornSpells.manaContainer.get(playerName) > 14) {
							// getTarget traces again at each call; a null result fails instanceof
							// and ends in the No target message without spending mana.
							if (UnicornSpells.getTarget(player) instanceof LivingEntity) {
								UnicornSpells.getTarget(player)
										.setFallDistance(7);
								UnicornSpells.manaContainer.put(playerName,
										(UnicornSpells.manaContainer
												.get(playerName) - 15));
								// A hit creature is given the caster as its target.
								if (UnicornSpells.getTarget(player) instanceof Creature) {
									((Creature) UnicornSpells
											.getTarget(player)).setTarget(player);
								}
								UnicornSpells.coolDown.add(event.getPlayer()
										.getName());
								// The cooldown lasts 60 ticks, about three seconds at the normal
								// 20 ticks per second; the task removes the name read from the
								// event when it runs.
								Bukkit.getScheduler()
										.scheduleSyncDelayedTask(
												UnicornSpells.getInstance(),
												new Runnable() {
													public void run() {
														UnicornSpells.coolDown.remove(event
																.getPlayer()
																.getName());
													}
												}, 60L);
							} else {
								player.sendMessage(ChatColor.RED
										+ "No target...");
							}
						} else {
							player.sendMessage(ChatColor.RED
									+ "Not enough mana.");
						}
					} else if (UnicornSpells.stickTwo.contains(playerName)) {
						// Heal needs 50 mana and acts on players alone; health rises by 10 up to
						// the maximum, so 14 of 20 becomes min(20, 24) = 20. Other living targets
						// cost nothing.
						if (UnicornSpells.manaContainer.get(playerName) > 49) {
							if (UnicornSpells.getTarget(player) instanceof LivingEntity) {
								if (UnicornSpells.getTarget(player) instanceof Player) {
									((Player) UnicornSpells.getTarget(player))
											.setHealth(Math.min(((Player) UnicornSpells
													.getTarget(player))
													.getMaxHealth(),
													((Player) UnicornSpells
													.getTarget(player))
													.getHealth() + 10));
									UnicornSpells.manaContainer
											.put(playerName,
													(UnicornSpells.manaContainer
															.get(playerName) - 50));
									UnicornSpells.coolDown.add(event
											.getPlayer().getName());
									Bukkit.getScheduler()
											.scheduleSyncDelayedTask(
													UnicornSpells.getInstance(),
													new Runnable() {
														public void run() {
															UnicornSpells.coolDown
																	.remove(event
																			.getPlayer()
																			.getName());
														}
													}, 60L);
								} else {
									player.sendMessage(ChatColor.RED
											+ "That's not a player!");
								}
							} else {
								player.sendMessage(ChatColor.RED
										+ "No target...");
							}
						} else {
							player.sendMessage(ChatColor.RED
									+ "Not enough mana.");
						}

					} else if (UnicornSpells.stickThree.contains(playerName)) {
						if (UnicornSpells.manaContainer.get(playerName) > 29) {
							if (UnicornSpells.getTarget(player) instanceof LivingEntity) {
								// Lightning needs 30 mana and strikes the block below the target's
								// block, so a target standing in block y 64 gets a strike at y 63.
								Location loc = UnicornSpells.getTarget(player)
										.getLocation().getBlock()
										.getRelative(BlockFace.DOWN)
										.getLocation();
								player.getWorld().strikeLightning(loc);
								UnicornSpells.manaContainer.put(playerName,
										(UnicornSpells.manaContainer
												.get(playerName) - 30));
								if (UnicornSpells.getTarget(player) instanceof Creature) {
									((Creature) UnicornSpells
											.getTarget(player)).setTarget(player);
								}
								UnicornSpells.coolDown.add(event.getPlayer()
										.getName());
								Bukkit.getScheduler()
										.scheduleSyncDelayedTask(
												UnicornSpells.getInstance(),
												new Runnable() {
													public void run() {
														UnicornSpells.coolDown.remove(event
																.getPlayer()
																.getName());
													}
												}, 60L);
							} else {
								player.sendMessage(ChatColor.RED
										+ "No target...");
							}
						} else {
							player.sendMessage(ChatColor.RED
									+ "Not enough mana.");
						}

					} else if (UnicornSpells.stickFour.contains(playerName)) {
						// The Celestia toggle costs no mana; it needs the food level read at the
						// start to be above 4. Luna's guidance is cleared first so the two never
						// stack, then Celestia's flag is flipped: a Luna-guided caster ends up
						// guided by Celestia.
						if (fLvl > 4) {
							if (UnicornSpells.isGuidedL.contains(playerName)) {
								UnicornSpells.isGuidedL.remove(playerName);
								player.sendMessage("You're no longer guided by Luna.");
							}

							if (UnicornSpells.isGuidedC.contains(playerName)) {
								UnicornSpells.isGuidedC.remove(playerName);
								player.sendMessage("You're no longer guided by Celestia.");
							} else {
								UnicornSpells.isGuidedC.add(playerName);
								player.sendMessage("You are now guided by Celestia!");
							}
							// Toggling starts the cooldown in either direction, so the flag cannot
							// be flipped back for 60 ticks.
							UnicornSpells.coolDown.add(event.getPlayer()
									.getName());
							Bukkit.getScheduler().scheduleSyncDelayedTask(
									UnicornSpells.getInstance(),
									new Runnable() {
										public void run() {
											UnicornSpells.coolDown.remove(event
													.getPlayer().getName());
										}
									}, 60L);
						} else {
							player.sendMessage(ChatColor.RED
									+ "Not enough mana.");
						}
					} else if (UnicornSpells.stickFourTwo.contains(playerName)) {
						// Mirror of the Celestia toggle: Celestia's flag is cleared, then Luna's
						// is flipped.
						if (fLvl > 4) {
							if (UnicornSpells.isGuidedC.contains(playerName)) {
								UnicornSpells.isGuidedC.remove(playerName);
								player.sendMessage("You're no longer guided by Celestia.");
							}

							if (UnicornSpells.isGuidedL.contains(playerName)) {
								UnicornSpells.isGuidedL.remove(playerName);
								player.sendMessage("You're no longer guided by Luna.");
							} else {
								UnicornSpells.isGuidedL.add(playerName);
								player.sendMessage("You are now guided by Luna!");
							}
							UnicornSpells.coolDown.add(event.getPlayer()
									.getName());
							Bukkit.getScheduler().scheduleSyncDelayedTask(
									UnicornSpells.getInstance(),
									new Runnable() {
										public void run() {
											UnicornSpells.coolDown.remove(event
													.getPlayer().getName());
										}
									}, 60L);
						} else {
							player.sendMessage(ChatColor.RED
									+ "Not enough mana.");
						}
					} else if (UnicornSpells.stickFive.contains(playerName)) {
						// Fire needs 20 mana and sets 100 fire ticks, about five seconds.
						if (UnicornSpells.manaContainer.get(playerName) > 19) {
							if (UnicornSpells.getTarget(player) instanceof LivingEntity) {
								UnicornSpells.getTarget(player).setFireTicks(
										100);
								UnicornSpells.manaContainer.put(playerName,
										(UnicornSpells.manaContainer
												.get(playerName) - 20));
								if (UnicornSpells.getTarget(player) instanceof Creature) {
									((Creature) UnicornSpells
											.getTarget(player)).setTarget(player);
								}
								UnicornSpells.coolDown.add(event.getPlayer()
										.getName());
								Bukkit.getScheduler()
										.scheduleSyncDelayedTask(
												UnicornSpells.getInstance(),
												new Runnable() {
													public void run() {
														UnicornSpells.coolDown.remove(event
																.getPlayer()
																.getName());
													}
												}, 60L);
							} else {
								player.sendMessage(ChatColor.RED
										+ "No target...");
							}
						} else {
							player.sendMessage(ChatColor.RED
									+ "Not enough mana.");
						}
					} else if (UnicornSpells.stickSix.contains(playerName)) {
						if (UnicornSpells.manaContainer.get(playerName) > 14) {
							if (UnicornSpells.getTarget(player) instanceof LivingEntity) {
								// Throw costs 15 mana and pushes the target away from the caster:
								// the horizontal offset is scaled to length 3 and the upward part
								// set to 1. A target 4 blocks east and 3 north gives (4, 0, -3),
								// normalized to (0.8, 0, -0.6), times 3 gives (2.4, 0, -1.8), then
								// y becomes 1.
								UnicornSpells
										.getTarget(player)
										.setVelocity(
												UnicornSpells
														.getTarget(player)
														.getLocation()
														.toVector()
														.subtract(
																player.getLocation()
																		.toVector())
														.setY(0).normalize()
														.multiply(3).setY(1));
								UnicornSpells.manaContainer.put(playerName,
										(UnicornSpells.manaContainer
												.get(playerName) - 15));
								if (UnicornSpells.getTarget(player) instanceof Creature) {
									((Creature) UnicornSpells
											.getTarget(player)).setTarget(player);
								}
								UnicornSpells.coolDown.add(event.getPlayer()
										.getName());
								Bukkit.getScheduler()
										.scheduleSyncDelayedTask(
												UnicornSpells.getInstance(),
												new Runnable() {
													public void run() {
														UnicornSpells.coolDown.remove(event
																.getPlayer()
																.getName());
													}
												}, 60L);
							} else {
								player.sendMessage(ChatColor.RED
										+ "No target...");
							}
						} else {
							player.sendMessage(ChatColor.RED
									+ "Not enough mana.");
						}
					} else if (UnicornSpells.stickSeven.contains(playerName)) {
						if (UnicornSpells.manaContainer.get(playerName) > 9) {
							// Blink needs 10 mana and looks up to 20 blocks ahead; with null as
							// the set, air is the only see-through block.
							Block block = player.getTargetBlock(null, 20);
							Location loc = block.getLocation();
							// Mana is charged only when a solid block was hit and the block above
							// it, where the caster then lands, is air.
							if (block.getType() != Material.AIR) {
								block = block.getRelative(BlockFace.UP);
								loc = block.getLocation();
								if (block.getType() == Material.AIR) {
									UnicornSpells.manaContainer.put(playerName,
											(UnicornSpells.manaContainer
													.get(playerName) - 10));
								}
							}

							// If the sight line hit nothing solid within 20 blocks, block is the
							// air block at its end and the caster teleports there without paying;
							// a solid block with a solid block above leaves block non-air and the
							// blink is refused.
							if (block.getType() == Material.AIR) {
								player.teleport(loc);
								UnicornSpells.coolDown.add(event.getPlayer()
										.getName());
								Bukkit.getScheduler()
										.scheduleSyncDelayedTask(
												UnicornSpells.getInstance(),
												new Runnable() {
													public void run() {
														UnicornSpells.coolDown.remove(event
																.getPlayer()
																.getName());
													}
												}, 60L);
							} else {
								player.sendMessage(ChatColor.RED
										+ "You cannot teleport there.");
							}
						} else {
							player.sendMessage(ChatColor.RED
									+ "Not enough mana.");
						}
					} else if (UnicornSpells.stickEight.contains(playerName)) {
						// Hold needs 3 mana, works on any entity, not just living ones, and lifts
						// it with an upward velocity of 0.5; with no target nothing is said or
						// spent.
						if (UnicornSpells.manaContainer.get(playerName) > 2) {
							if (UnicornSpells.getTarget(player) instanceof Entity) {
								UnicornSpells.getTarget(player).setVelocity(
										new Vector(0, .5, 0));
								UnicornSpells.manaContainer.put(playerName,
										(UnicornSpells.manaContainer
												.get(playerName) - 3));
							}
						} else {
							event.getPlayer().sendMessage(
									ChatColor.RED + "Not enough mana.");
						}
					} else {
						// An unbound name is put in stickOne and nothing is cast this click.
						UnicornSpells.stickOne.add(playerName);
						player.sendMessage(ChatColor.RED
								+ "Not on the list but you have permissions, reloaded? Defaulting to Hurt spell.");
					}
				}
			} else {
				// The first click from a player with no mana entry only creates it with 100;
				// spells work from the next click.
				UnicornSpells.manaContainer.put(playerName, 100);
			}
		}

		// Runs after the block above on the same click, so it sees any coolDown entry that block
		// just added.
		if (player.hasPermission("changeling.spell")) {
			if (UnicornSpells.manaContainer.containsKey(playerName)) {
				if (!UnicornSpells.coolDown.contains(playerName)
						&& ((event.getAction() == Action.RIGHT_CLICK_AIR
								|| event.getAction() == Action.RIGHT_CLICK_BLOCK) && player
								.getItemInHand().getType() == Material.COAL)) {
					// Drain needs food below 18, a living target and more than 5 mana, yet spends
					// no mana; it adds 3 food, so 17 becomes 20. A missing target or low mana ends
					// silently.
					if (player.getFoodLevel() < 18) {
						if (UnicornSpells.getTarget(player) instanceof LivingEntity
								&& UnicornSpells.manaContainer.get(playerName) > 5) {
							UnicornSpells.getTarget(player).setFallDistance(5);
							player.setFoodLevel(player.getFoodLevel() + 3);
							player.sendMessage(ChatColor.RED
									+ "You drain the love from your target.");
							if (UnicornSpells.getTarget(player) instanceof Creature) {
								((Creature) UnicornSpells.getTarget(player))
										.setTarget(player);
							}

							UnicornSpells.coolDown.add(playerName);
							Bukkit.getScheduler().scheduleSyncDelayedTask(
									UnicornSpells.getInstance(),
									new Runnable() {
										public void run() {
											UnicornSpells.coolDown.remove(event
													.getPlayer().getName());
										}
									}, 60L);
							player.sendMessage("Your mana is now "
									+ UnicornSpells.manaContainer.get(playerName));
						}
					} else {
						player.sendMessage(ChatColor.RED + "You're too full");
					}
				}
			} else {
				// A changeling's first click creates a mana entry of 100, not the 50 given at
				// join.
				UnicornSpells.manaContainer.put(playerName, 100);
			}
		}
	}

	/**
	 * Only the guidance flag is cleared on quit; spell list, mana and coolDown entries stay under
	 * the name. The else-if is enough because the toggles keep a name in at most one guidance
	 * list.
	 */
	@EventHandler(ignoreCancelled = true)
	public void onLogout(PlayerQuitEvent event) {
		String playerName = event.getPlayer().getName();
		if (event.getPlayer().hasPermission("unispell.spell")) {
			if (UnicornSpells.isGuidedC.contains(playerName)) {
				UnicornSpells.isGuidedC.remove(playerName);
			} else if (UnicornSpells.isGuidedL.contains(playerName)) {
				UnicornSpells.isGuidedL.remove(playerName);
			}
		}
	}

}
