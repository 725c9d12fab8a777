/*
 * Handles the player events that make up the spells: left-clicking with a stick cycles a player's
 * name through the stick lists in UnicornSpells, and right-clicking casts whichever spell that
 * list stands for. Spells spend food and health and mostly act on the entity found by
 * UnicornSpells.getTarget. Two damage handlers scale melee damage for names in the guidance lists,
 * and a separate coal branch under another permission feeds the caster from a target. Logging out
 * clears the player's list entries, so a returning player starts unbound.
 */
package com.talronex.unicornspells;

import org.bukkit.ChatColor;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.block.Block;
import org.bukkit.block.BlockFace;
import org.bukkit.entity.Creature;
import org.bukkit.entity.Enderman;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Player;
import org.bukkit.entity.Zombie;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.block.Action;
import org.bukkit.event.entity.EntityDamageByEntityEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerQuitEvent;

public class UnicornSpellsListener implements Listener {
	//Celestia's guided damage.
	  @EventHandler(ignoreCancelled=true)
	  public void cellyAttack(EntityDamageByEntityEvent event) {
	    // Celestia's guidance scales outgoing damage by 1.5 and rounds it: 5 becomes 7.5, which
	    // rounds to 8.
	    if ((event.getDamager() instanceof Player) && 
	    		UnicornSpells.isGuidedC.contains(((Player)event.getDamager()).getName())) {
	    	event.setDamage(Math.round(event.getDamage() * 1.5));
	    }
	  }
	//Luna's guided defense	
	  @EventHandler(ignoreCancelled=true)
	  public void lunaDefense(EntityDamageByEntityEvent event) {
	    // Luna's guidance divides incoming damage by 1.5 and rounds it: 5 becomes 3.33, which
	    // rounds to 3.
	    if ((event.getEntity() instanceof Player) && 
	    		UnicornSpells.isGuidedL.contains(((Player)event.getEntity()).getName())) {
	      event.setDamage(Math.round(event.getDamage() / 1.5));
	    } 
	  }
	  @EventHandler(ignoreCancelled=true)
	  public void playerJoin(PlayerJoinEvent event) {
	    if (event.getPlayer().hasPermission("unispell.spell"))
	      event.getPlayer().sendMessage(ChatColor.AQUA + "Right/Left click while holding a stick to use spells!"); 
	  }
	  @EventHandler
	  public void onRLClick(PlayerInteractEvent event) {
	    Player player = event.getPlayer();
	    int fLvl = player.getFoodLevel();
	    String playerName = event.getPlayer().getName();
	    if (player.hasPermission("unispell.spell")) {
	      // The binding cycle is stickOne, Two, Three, Four, FourTwo, Five, Six, Seven and back to
	      // One; the else-if chain moves a name by one step only per click.
	      if ((event.getAction() == Action.LEFT_CLICK_AIR || event.getAction() == Action.LEFT_CLICK_BLOCK)
	    		  && player.getItemInHand().getType() == Material.STICK) {
	    	  if (UnicornSpells.stickOne.contains(playerName)) {
	          UnicornSpells.stickOne.remove(playerName);
	          UnicornSpells.stickTwo.add(playerName);
	          player.sendMessage(ChatColor.AQUA + "Heal is now bound: Heal another player 2 hearts at the cost of 1 shank of food and 2 hearts!");
	        }
			else if (UnicornSpells.stickTwo.contains(playerName)) {
			    UnicornSpells.stickTwo.remove(playerName);
			    UnicornSpells.stickThree.add(playerName);
			    player.sendMessage(ChatColor.AQUA + "Lightning is now bound: Right click strike lightning at the cost of 2 shanks of food and 3 hearts!");
			  }
			else if (UnicornSpells.stickThree.contains(playerName)) {
			    UnicornSpells.stickThree.remove(playerName);
			    UnicornSpells.stickFour.add(playerName);
			    player.sendMessage(ChatColor.AQUA + "Celestia's Guidance is now bound: Right click to hit harder (keep an eye on your food bar)!");
			  }
			else if (UnicornSpells.stickFour.contains(playerName)) {
			    UnicornSpells.stickFour.remove(playerName);
			    UnicornSpells.stickFourTwo.add(playerName);
			    player.sendMessage(ChatColor.AQUA + "Luna's Guidance is now bound: Right click to take less damage (keep an eye on your food bar)!");
			  }
			else if (UnicornSpells.stickFourTwo.contains(playerName)) {
			    UnicornSpells.stickFourTwo.remove(playerName);
			    UnicornSpells.stickFive.add(playerName);
			    player.sendMessage(ChatColor.AQUA + "Fire is now bound: Right click to set something on fire at the cost of 2 shanks of food and 1 heart!");
			  }
			else if (UnicornSpells.stickFive.contains(playerName)) {
			    UnicornSpells.stickFive.remove(playerName);
			    UnicornSpells.stickSix.add(playerName);
			    player.sendMessage(ChatColor.AQUA + "Throw is now bound: Right click to hurt something at the cost of 3 shanks of food!");
			  }
			else if (UnicornSpells.stickSix.contains(playerName)) {
			    UnicornSpells.stickSix.remove(playerName);
			    UnicornSpells.stickSeven.add(playerName);
			    player.sendMessage(ChatColor.AQUA + "Blink is now bound: Right click to blink at the cost of 3 shanks of food!");
			  }
			else if (UnicornSpells.stickSeven.contains(playerName)) {
			    UnicornSpells.stickSeven.remove(playerName);
			    UnicornSpells.stickOne.add(playerName);
			    player.sendMessage(ChatColor.AQUA + "Hurt is now bound: Right click to hurt something at the cost of 2 shanks of food and 1 heart!");
			  }
			else {
			    UnicornSpells.stickOne.add(playerName);
			    player.sendMessage(ChatColor.RED + "Not on the list but you have permissions, reloaded? Defaulting to Hurt spell.");
			  } 
	      }
	      else if ((event.getAction() == Action.RIGHT_CLICK_AIR || event.getAction() == Action.RIGHT_CLICK_BLOCK)
	    		  && player.getItemInHand().getType() == Material.STICK) {
	        // stickOne needs health above 2 and food above 4, and costs 4 food and 2 health,
	        // charged only when a living target is found.
	        if (UnicornSpells.stickOne.contains(playerName)) {
	          if (player.getHealth() > 2 && fLvl > 4) {
	            if (UnicornSpells.getTarget(player) instanceof LivingEntity) {
	              player.setFoodLevel(fLvl - 4);
	              player.setHealth(player.getHealth() - 2);
	              // Setting fall distance on the target makes it take fall damage when it next
	              // lands; creatures are then turned on the caster.
	              UnicornSpells.getTarget(player).setFallDistance(7.0F);
	              if (UnicornSpells.getTarget(player) instanceof Creature)
	                ((Creature)UnicornSpells.getTarget(player)).setTarget(player); 
	            } else {
	              player.sendMessage(ChatColor.RED + "No target...");
	            } 
	          } else {
	            player.sendMessage(ChatColor.RED + "You don't meet the food/health requirements.");
	          } 
	        } 
	        else if (UnicornSpells.stickTwo.contains(playerName)) {
	          if (player.getHealth() > 4 && fLvl > 2) {
	            if (UnicornSpells.getTarget(player) instanceof LivingEntity) {
	              // Healing adds 4 health to another player, capped at their max health; the
	              // caster pays 2 food and 4 health. A non-player target costs nothing.
	              if (UnicornSpells.getTarget(player) instanceof Player) {
	                ((Player)UnicornSpells.getTarget(player)).setHealth(Math.min(((Player)UnicornSpells.getTarget(player)).getMaxHealth(), ((Player)UnicornSpells.getTarget(player)).getHealth() + 4));
	                player.setFoodLevel(player.getFoodLevel() - 2);
	                player.setHealth(player.getHealth() - 4);
	              } else {
	                player.sendMessage(ChatColor.RED + "That's not a player!");
	              }  
	            } else {
	              player.sendMessage(ChatColor.RED + "No target...");
	            } 
	          } else {
	            player.sendMessage(ChatColor.RED + "You don't meet the food/health requirements.");
	          } 
	        } 
	    	else if (UnicornSpells.stickThree.contains(playerName)) {
		        // Lightning needs food above 2 and health above 6, and costs 2 food and 6 health.
		        if (fLvl > 2 && player.getHealth() > 6) {
		          if (UnicornSpells.getTarget(player) instanceof LivingEntity) {
		            // The strike is aimed at the block under the target's feet.
		            Location loc = UnicornSpells.getTarget(player).getLocation().getBlock().getRelative(BlockFace.DOWN).getLocation();
		            player.getWorld().strikeLightning(loc);
		            player.setFoodLevel(player.getFoodLevel() - 2);
		            player.setHealth(player.getHealth() - 6);
		            if (UnicornSpells.getTarget(player) instanceof Creature)
		              ((Creature)UnicornSpells.getTarget(player)).setTarget(player); 
		          } else {
		            player.sendMessage(ChatColor.RED + "No target...");
		          } 
		        } else {
		          player.sendMessage(ChatColor.RED + "You don't meet the food/health requirements.");
		        } 
	      } 
	    	else if (UnicornSpells.stickFour.contains(playerName)) {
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
	          } else {
	            player.sendMessage(ChatColor.RED + "You don't meet the food/health requirements.");
	          } 
	        }
	      else if (UnicornSpells.stickFourTwo.contains(playerName)) {
	          // Same as the Celestia toggle with the two lists swapped.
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
	          } else {
	            player.sendMessage(ChatColor.RED + "You don't meet the food/health requirements.");
	          } 
	        }
	      else if (UnicornSpells.stickFive.contains(playerName)) {
	          if (player.getHealth() > 2 && fLvl > 4) {
	            if (UnicornSpells.getTarget(player) instanceof LivingEntity) {
	              // 100 ticks of fire is about 5 seconds at the normal 20 ticks per second; the
	              // cost is 4 food and 2 health.
	              UnicornSpells.getTarget(player).setFireTicks(100);
	              player.setFoodLevel(fLvl - 4);
	              player.setHealth(player.getHealth() - 2);
	              if (UnicornSpells.getTarget(player) instanceof Creature) {
	                ((Creature)UnicornSpells.getTarget(player)).setTarget(player);
	              }
	            } else {
	              player.sendMessage(ChatColor.RED + "No target...");
	            } 
	          } else {
	            player.sendMessage(ChatColor.RED + "You don't meet the food/health requirements.");
	          } 
	        }
	     else if (UnicornSpells.stickSix.contains(playerName)) {
	          if (fLvl > 6) {
	            // Push vector: target minus caster with Y zeroed, normalized, times 3, then Y set
	            // to 1; a target 4 east and 3 south gives (2.4, 1, 1.8). Costs 6 food.
	            if (UnicornSpells.getTarget(player) instanceof LivingEntity) {
	                //pushes the target away from the player and up into the air
	                UnicornSpells.getTarget(player).setVelocity( UnicornSpells.getTarget(player).getLocation().toVector().subtract( player.getLocation().toVector() ).setY( 0 ).normalize().multiply( 3 ).setY( 1 ) );
	      	  player.setFoodLevel(fLvl - 6);
	            if (UnicornSpells.getTarget(player) instanceof Creature){
	            	((Creature)UnicornSpells.getTarget(player)).setTarget(player);
	            } 
	          } else {
	              player.sendMessage(ChatColor.RED + "No target...");
	            } 
	          } else {
	            player.sendMessage(ChatColor.RED + "You don't meet the food/health requirements.");
	          } 
	        }
	     	else if (UnicornSpells.stickSeven.contains(playerName)) {
		          if (fLvl > 6) {
		            // With a null set, only air counts as see-through, so this returns the first
		            // solid block within 20, or an air block if nothing is hit.
		            Block block = player.getTargetBlock(null, 20); //Grab block at player cross
		            Location loc = block.getLocation();
		            // On a solid block the destination moves to the block above, and 6 food is
		            // spent at that point, before the space is checked; an air result teleports
		            // with no food spent.
		            if(block.getType() != Material.AIR)
		            {
		            	block=block.getRelative(BlockFace.UP);
		            	loc = block.getLocation();
		            	player.setFoodLevel(fLvl - 6);
		            }
		            if(block.getType() == Material.AIR)
		            	player.teleport(loc);
		            else
		            	player.sendMessage(ChatColor.RED + "You cannot teleport there.");
		          }else {
		            player.sendMessage(ChatColor.RED + "You don't meet the food/health requirements.");
		          } }
		     else { 
		      // Same reload fallback as on left-click: unknown permitted names start on stickOne
		      // without casting.
		      UnicornSpells.stickOne.add(playerName);
		      player.sendMessage(ChatColor.RED + "Not on the list but you have permissions, reloaded? Defaulting to Hurt spell."); 
		     } 
	      }
	    }
		     // Runs after the stick handling and apart from it, so a player holding both
		     // permissions can use both.
		     if (player.hasPermission("changeling.spell"))
		      if (event.getAction() == Action.RIGHT_CLICK_AIR || event.getAction() == Action.RIGHT_CLICK_BLOCK)
		        if (player.getItemInHand().getType() == Material.COAL) {
		          // Only a player, zombie or enderman target drains: it gets a fall distance of 5
		          // and the caster gains 3 food. Any other target does nothing, with no message.
		          if (player.getFoodLevel() != 20) {
		              if (UnicornSpells.getTarget(player) instanceof Player || UnicornSpells.getTarget(player) instanceof Zombie || UnicornSpells.getTarget(player) instanceof Enderman) {
		        	  UnicornSpells.getTarget(player).setFallDistance(5.0F);
		        	  player.setFoodLevel(player.getFoodLevel() + 3);
		              player.sendMessage(ChatColor.RED + "You drain the love from your target.");
		              if (UnicornSpells.getTarget(player) instanceof Creature)
		                  ((Creature)UnicornSpells.getTarget(player)).setTarget(player);
		              }
		          }else {
		            player.sendMessage(ChatColor.RED + "You're too full");
		         }  
		        }
	  }
	  /**
	   * Only players with the spell permission are cleared, and names left in the lists stay there
	   * across logins.
	   */
	  @EventHandler(ignoreCancelled= true)
	  public void onLogout(PlayerQuitEvent event) {
	      String playerName = event.getPlayer().getName();
	      if (event.getPlayer().hasPermission("unispell.spell")) {
	        // The else-if chain removes one stick entry, which is enough while each name sits in a
	        // single spell list.
	        if (UnicornSpells.stickOne.contains(playerName)) {
	          UnicornSpells.stickOne.remove(event.getPlayer().getName());
	        } else if (UnicornSpells.stickTwo.contains(playerName)) {
	        	UnicornSpells.stickTwo.remove(event.getPlayer().getName());
	        } else if (UnicornSpells.stickThree.contains(playerName)) {
	        	UnicornSpells.stickThree.remove(event.getPlayer().getName());
	        } else if (UnicornSpells.stickFour.contains(playerName)) {
	        	UnicornSpells.stickFour.remove(event.getPlayer().getName());
	        } else if (UnicornSpells.stickFive.contains(playerName)) {
	        	UnicornSpells.stickFive.remove(event.getPlayer().getName());
	        } else if (UnicornSpells.stickFourTwo.contains(playerName)) {
	        	UnicornSpells.stickFourTwo.remove(event.getPlayer().getName());
	        } else if (UnicornSpells.stickSix.contains(playerName)) {
	        	UnicornSpells.stickSix.remove(event.getPlayer().getName());
	        } else if (UnicornSpells.stickSeven.contains(playerName)) {
	        	UnicornSpells.stickSeven.remove(event.getPlayer().getName());
	        } 
	        // Guidance lists are cleared too, so the repeating drain stops for players who have
	        // left.
	        if (UnicornSpells.isGuidedC.contains(playerName)) {
	          UnicornSpells.isGuidedC.remove(playerName);
	        } else if (UnicornSpells.isGuidedL.contains(playerName)) {
	        	UnicornSpells.isGuidedL.remove(playerName);
	        } 
	      } 
	    }
}
