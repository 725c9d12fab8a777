/*
 * Runs a mana-based spell system from player joins, stick and coal clicks, and combat damage,
 * keeping all state in the static lists and maps of UnicornSpells. A join gives a permitted player
 * 100 mana and spell 1. A left click with a stick moves the selected spell number from 1 to 10 and
 * then back to 1, and a right click runs the spell with that number. Targeted spells find their
 * target with getTarget, which walks blocks along the player's view. Healing and guidance start
 * self-rescheduling one-shot tasks whose ids are stored per player, so a newer loop can cancel the
 * older one. flashMana briefly shows mana on the food bar, and attackAndCoolDown puts the caster
 * on a 60-tick cooldown that the spells and the coal attack check before acting.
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
import org.bukkit.potion.PotionEffect;
import org.bukkit.potion.PotionEffectType;
import org.bukkit.util.BlockIterator;
import org.bukkit.util.Vector;

/**
 * Turns stick clicks into spells that spend mana from UnicornSpells.manaContainer. All spell state
 * is keyed by player name.
 */
public class UnicornSpellsListener implements Listener {

    /**
     * Shows the caster's mana on the food bar for 30 ticks, then puts the real food level back.
     * The player must have an entry in manaContainer, because the Integer from get is unboxed for
     * the division.
     */
    private void flashMana(final Player player) {
        // The real food level is saved only when none is pending. A second flash within 30 ticks
        // therefore does not save a mana reading as the food level, and the first restore task
        // brings back the true value.
        if (!UnicornSpells.oldFood.containsKey(player.getName())) {
            UnicornSpells.oldFood.put(player.getName(), player.getFoodLevel());
        }
        // mana / 5 is integer division, so the food bar shows mana on a 0 to 20 scale. For
        // example, 100 mana fills the bar and 47 shows 9.
        player.setFoodLevel(UnicornSpells.manaContainer.get(player.getName()) / 5);
        // Adds a 30-tick Hunger effect at amplifier 0, which lasts as long as the display does,
        // and skips it if any Hunger effect is already active.
        if (!player.hasPotionEffect(PotionEffectType.HUNGER)) {
            player.addPotionEffect(new PotionEffect(PotionEffectType.HUNGER, 30, 0));
        }
        // 30 ticks is 1.5 seconds at the server's 20 ticks per second.
        Bukkit.getScheduler().scheduleSyncDelayedTask(UnicornSpells.getInstance(), new Runnable() {
            public void run() {
                // The first restore removes the saved entry, so restore tasks from later flashes
                // in the same window find no key and change nothing.
                if (UnicornSpells.oldFood.containsKey(player.getName())) {
                    player.setFoodLevel(UnicornSpells.oldFood.get(player.getName()));
                    UnicornSpells.oldFood.remove(player.getName());
                }

            }
        }, 30L);

    }

    /**
     * Drains 1 mana every 40 ticks while either guidance is on and mana stays above 9. The loop
     * stops rescheduling once the player is in neither list. At 9 mana or less it clears both
     * buffs. A new loop cancels the one still pending, so toggling off and on drains no faster.
     */
    private void lunarOrSolar(final Player player) {
        // Cancelling the stored id keeps one drain tick pending per player, even when guidance is
        // turned off and on quickly.
        if (UnicornSpells.guidanceTask.containsKey(player.getName())) {
            Bukkit.getScheduler().cancelTask(UnicornSpells.guidanceTask.get(player.getName()));
        }
        // The id of the new one-shot task replaces the old entry, so guidanceTask always names
        // this player's latest scheduled tick.
        UnicornSpells.guidanceTask.put(player.getName(), Bukkit.getScheduler().scheduleSyncDelayedTask(UnicornSpells.getInstance(), new Runnable() {
            public void run() {
                // Example: with 12 mana and Solar on, three ticks drain it to 11, 10 and 9. The
                // fourth tick, 160 ticks after the start, finds 9 and clears the buffs.
                if (UnicornSpells.manaContainer.get(player.getName()) > 9) {
                    // A player who turned guidance off drains nothing, and the loop ends here
                    // without scheduling again.
                    if (UnicornSpells.guidedL.contains(player.getName()) || UnicornSpells.guidedS.contains(player.getName())) {
                        UnicornSpells.manaContainer.put(player.getName(), UnicornSpells.manaContainer.get(player.getName()) - 1);
                        // The recursive call first cancels this task's own id, which has already
                        // run, and then schedules the next tick 40 ticks later.
                        lunarOrSolar(player);
                    }
                } else {
                    // Both lists are cleared because one loop serves both buffs. The message is
                    // sent even if neither buff was still on.
                    if (UnicornSpells.guidedL.contains(player.getName())) {
                        UnicornSpells.guidedL.remove(player.getName());
                    }
                    if (UnicornSpells.guidedS.contains(player.getName())) {
                        UnicornSpells.guidedS.remove(player.getName());
                    }
                    player.sendMessage(ChatColor.GOLD + "Not enough mana to keep up your buff.");

                }
            }
        }, 40L));
    }

    /**
     * Heals 1 health and costs 5 mana every 20 ticks. It keeps rescheduling itself until the
     * player leaves isHealing, the target reaches its maximum health, or mana is 10 or less; the
     * last two take the player out of isHealing. A new loop cancels the one still pending.
     */
    private void healEverySecond(final Player player, final LivingEntity target) {
        // Works the same way as the guidance loop: healTask holds one pending tick per player, and
        // a new start cancels it.
        if (UnicornSpells.healTask.containsKey(player.getName())) {
            Bukkit.getScheduler().cancelTask(UnicornSpells.healTask.get(player.getName()));
        }
        UnicornSpells.healTask.put(player.getName(), Bukkit.getScheduler().scheduleSyncDelayedTask(UnicornSpells.getInstance(), new Runnable() {
            public void run() {
                // A recast removes the player from isHealing, which ends the loop here with a stop
                // message instead of a heal.
                if (UnicornSpells.isHealing.contains(player.getName())) {
                    if (target.getHealth() < target.getMaxHealth()) {
                        // Each tick needs more than 10 mana, while both heal casts need only more
                        // than 4. A player with 5 to 10 mana therefore starts a loop that stops on
                        // its first tick.
                        if (UnicornSpells.manaContainer.get(player.getName()) > 10) {
                            // Math.min caps the new health at the target's maximum, for example 19
                            // of 20 becomes 20.
                            target.setHealth(Math.min(target.getMaxHealth(), target.getHealth() + 1));
                            player.sendMessage(ChatColor.GOLD + "Healing...");
                            // bypasscost is not checked here, so every heal tick costs 5 mana.
                            // Example: healing 6 points from 100 mana leaves 70.
                            UnicornSpells.manaContainer.put(player.getName(), UnicornSpells.manaContainer.get(player.getName()) - 5);

                            // The next tick reuses the same target object, even if the caster now
                            // looks elsewhere.
                            healEverySecond(player, target);
                        } else {
                            player.sendMessage(ChatColor.RED + "Not enough mana to continue healing...");
                            UnicornSpells.isHealing.remove(player.getName());

                        }
                    } else {
                        // Reaching full health ends the loop and frees the player to start a new
                        // heal.
                        player.sendMessage(ChatColor.RED + "Target at full HP.");
                        UnicornSpells.isHealing.remove(player.getName());
                    }
                } else {
                    player.sendMessage(ChatColor.GOLD + "Stopped healing.");
                }
            }
        }, 20L));
    }

    /**
     * Puts the caster on a 60-tick (3 second) cooldown. It then makes a creature found within 100
     * blocks of the caster's view target the caster.
     */
    private void attackAndCoolDown(final Player player) {
        // The name is removed by the task below after 60 ticks. Until then the coolDown checks
        // block the spells and the coal attack.
        UnicornSpells.coolDown.add(player.getName());
        Bukkit.getScheduler().scheduleSyncDelayedTask(UnicornSpells.getInstance(), new Runnable() {
            public void run() {
                UnicornSpells.coolDown.remove(player.getName());
            }
        }, 60L);
        // Only Creature entities have setTarget, so players and other living entities that are hit
        // are left unchanged.
        if (getTarget(player, 100) instanceof Creature) {
            ((Creature) getTarget(player, 100)).setTarget(player);
        }
    }

    /**
     * Returns the first entity found near the ray of blocks along the player's view, up to range
     * blocks, or null if no entity is near any block of the ray.
     */
    private Entity getTarget(final Player player, int range) {
        // The ray starts at the feet location but uses the eye direction, and it ends after range
        // blocks.
        BlockIterator iterator = new BlockIterator(player.getWorld(), player.getLocation().toVector(), player.getEyeLocation().getDirection(), 0, range);
        while (iterator.hasNext()) {
            Block block = iterator.next();
            // Nearby entities are fetched again for every block. The first block on the ray that
            // lies near any entity decides the result, so an entity near an earlier block wins
            // over one that is closer to the player.
            for (Entity entity : player.getNearbyEntities(range, range, range)) {
                // Offsets run from -acc to acc - 1. With acc 2 that is -2, -1, 0 and 1 on each
                // axis, so each entity matches a 4 by 4 by 4 box of blocks that reaches one block
                // further on the negative side.
                int acc = 2;
                for (int x = -acc; x < acc; x++) {
                    for (int z = -acc; z < acc; z++) {
                        for (int y = -acc; y < acc; y++) {
                            if (entity.getLocation().getBlock().getRelative(x, y, z).equals(block)) {
                                return entity;
                            }
                        }
                    }
                }
            }
        }
        // Callers test the result with instanceof, so null falls into their bad-target branch.
        return null;
    }

    /**
     * Adds the player, spell, and mana to a list as soon as they log in.
     *
     * @param event
     */
    @EventHandler
    public void onLogin(PlayerJoinEvent event) {
        String playerName = event.getPlayer().getName();

        // The selectedSpell check keeps mana and spell across rejoins for as long as the static
        // maps live. Only a player with no entry gets 100 mana and Fire.
        if (event.getPlayer().hasPermission("unispell.spell") && !UnicornSpells.selectedSpell.containsKey(playerName)) {
            UnicornSpells.manaContainer.put(playerName, 100);
            UnicornSpells.selectedSpell.put(playerName, 1); //Default spell: fire.
            event.getPlayer().sendMessage(ChatColor.AQUA + "You are a unicorn! Right/left click while holding a stick to perform spells.");
        }
    }

    /**
     * ignoreCancelled skips damage events that another handler has already cancelled.
     */
    @EventHandler(ignoreCancelled = true)
    public void attackOrDefense(EntityDamageByEntityEvent event) {
        // Lunar Guidance on the victim divides damage by 1.5 and rounds it, for example 7 becomes
        // round(4.67) = 5.
        if (event.getEntity() instanceof Player && UnicornSpells.guidedL.contains(((Player) event.getEntity()).getName())) {
            event.setDamage(Math.round(event.getDamage() / 1.5));
        }
        // Solar Guidance on the attacker multiplies damage by 1.5 and rounds it, for example 7
        // becomes round(10.5) = 11. Both checks run in order, so a Solar attacker hitting a Lunar
        // victim deals round(5 * 1.5) = round(7.5) = 8.
        if (event.getDamager() instanceof Player && UnicornSpells.guidedS.contains(((Player) event.getDamager()).getName())) {
            event.setDamage(Math.round(event.getDamage() * 1.5));
        }
    }

    /**
     * When a player right clicks while holding a stick, it performs the spell currently set for them in the
     * player spells hashmap. When a player left clicks while holding a stick, it switches to the next spell
     * for them. Each key value points to a specific spell.
     *
     * @param event
     */
    @EventHandler
    public void onRLClick(PlayerInteractEvent event) {
        final Player player = event.getPlayer();
        final String playerName = player.getName();

        // Players without unispell.spell skip all stick spells but can still reach the coal attack
        // at the end.
        if (player.hasPermission("unispell.spell")) {
            // A permitted player with no mana entry goes to the reset branch, and that click casts
            // nothing.
            if (UnicornSpells.manaContainer.containsKey(playerName)) {
                Action action = event.getAction();
                // Left clicks advance the spell number. Fire, number 1, is announced in the wrap
                // branch because the switch below lists only 2 to 10.
                if ((action == Action.LEFT_CLICK_AIR || action == Action.LEFT_CLICK_BLOCK) && player.getItemInHand().getType() == Material.STICK) {
                    // onLogin and the reset branch each write both maps, so a player who has a
                    // mana entry also has a selectedSpell entry to unbox here.
                    if (UnicornSpells.selectedSpell.get(playerName) != 10) {
                        UnicornSpells.selectedSpell.put(playerName, UnicornSpells.selectedSpell.get(playerName) + 1);
                        switch (UnicornSpells.selectedSpell.get(playerName)) {
                            case 2:
                                player.sendMessage(ChatColor.BLUE + "You have selected the Lightning spell. (cost: 40 mana), strike lightning at an enemy!");
                                break;
                            case 3:
                                player.sendMessage(ChatColor.AQUA + "You have selected the Throw spell. (cost: 25 mana), force an enemy away from you!");
                                break;
                            case 4:
                                player.sendMessage(ChatColor.BLUE + "You have selected the Hold spell. (cost: 5 mana), lift any entity in the air with no cooldown!");
                                break;
                            case 5:
                                player.sendMessage(ChatColor.AQUA + "You have selected the Blink spell. (cost: 15 mana), teleport to a location at a short distance!");
                                break;
                            case 6:
                                player.sendMessage(ChatColor.BLUE + "You have selected the Teleport spell. (cost: 20 mana), teleport to a target player at any distance!");
                                break;
                            case 7:
                                player.sendMessage(ChatColor.AQUA + "You have selected the toggle Solar Guidance spell. (cost: 1 mana per two seconds), do more damage as long as you have this buff!");
                                break;
                            case 8:
                                player.sendMessage(ChatColor.BLUE + "You have selected the toggle Lunar Guidance spell. (cost: 1 mana per two seconds), take less damage as long as you have this buff!");
                                break;
                            case 9:
                                player.sendMessage(ChatColor.AQUA + "You have selected the Heal Other spell. (cost: 5 mana per second), heal another player!");
                                break;
                            case 10:
                                player.sendMessage(ChatColor.BLUE + "You have selected the Heal Self spell. (cost: 5 mana per second), heal yourself!");
                                break;
                        }
                        player.sendMessage(ChatColor.DARK_GREEN + "Your current mana is: " + UnicornSpells.manaContainer.get(playerName));
                    } else {
                        // Example: from 10 a left click sets 1, and from 3 it sets 4.
                        UnicornSpells.selectedSpell.put(playerName, 1);
                        player.sendMessage(ChatColor.AQUA + "You have selected the Fire spell. (cost: 20 mana), set an enemy on fire for 5 seconds!");
                        player.sendMessage(ChatColor.DARK_GREEN + "Your current mana is: " + UnicornSpells.manaContainer.get(playerName));
                    }

                } else if ((action == Action.RIGHT_CLICK_AIR || action == Action.RIGHT_CLICK_BLOCK) && player.getItemInHand().getType() == Material.STICK) {
                    // Right clicks run the stored spell number. Every case checks the cooldown
                    // first. Targeted cases then check the target and then mana. Where a fixed
                    // cost is charged, it is charged only without unispell.bypasscost.
                    switch (UnicornSpells.selectedSpell.get(playerName)) {
                        case 1: //Fire Spell.
                            if (!UnicornSpells.coolDown.contains(playerName)) {
                                if (getTarget(player, 20) instanceof LivingEntity) {
                                    // More than 19 means at least the 20 cost, so this cast cannot
                                    // take mana below 0.
                                    if (UnicornSpells.manaContainer.get(playerName) > 19) {
                                        // 100 fire ticks is 5 seconds at 20 ticks per second.
                                        getTarget(player, 20).setFireTicks(100);
                                        // The cooldown starts before the cost check, so bypasscost
                                        // players still get the 3-second cooldown.
                                        attackAndCoolDown(player);

                                        // flashMana runs only when mana was charged, so bypasscost
                                        // players see no food-bar flash for this spell.
                                        if (!player.hasPermission("unispell.bypasscost")) {
                                            UnicornSpells.manaContainer.put(playerName, UnicornSpells.manaContainer.get(playerName) - 20);
                                            flashMana(player);

                                        }
                                    } else {
                                        player.sendMessage(ChatColor.RED + "Not enough mana (" + UnicornSpells.manaContainer.get(playerName) + ")");

                                    }
                                } else {
                                    player.sendMessage(ChatColor.RED + "Bad target or out of range.");
                                }
                            } else {
                                player.sendMessage(ChatColor.RED + "Cooling Down...");
                            }
                            break;
                        case 2: //Lightning Spell.
                            if (!UnicornSpells.coolDown.contains(playerName)) {
                                if (getTarget(player, 20) instanceof LivingEntity) {
                                    if (UnicornSpells.manaContainer.get(playerName) > 39) {
                                        // The lightning strikes the block below the target's
                                        // block.
                                        Location loc = getTarget(player, 20).getLocation().getBlock().getRelative(BlockFace.DOWN).getLocation();
                                        player.getWorld().strikeLightning(loc);
                                        attackAndCoolDown(player);

                                        if (!player.hasPermission("unispell.bypasscost")) {
                                            UnicornSpells.manaContainer.put(playerName, UnicornSpells.manaContainer.get(playerName) - 40);
                                            flashMana(player);
                                        }
                                    } else {
                                        player.sendMessage(ChatColor.RED + "Not enough mana (" + UnicornSpells.manaContainer.get(playerName) + ")");

                                    }
                                } else {
                                    player.sendMessage(ChatColor.RED + "Bad target or out of range.");
                                }
                            } else {
                                player.sendMessage(ChatColor.RED + "Cooling Down...");
                            }
                            break;
                        case 3: //Throw Spell.
                            if (!UnicornSpells.coolDown.contains(playerName)) {
                                if (getTarget(player, 5) instanceof LivingEntity) {
                                    if (UnicornSpells.manaContainer.get(playerName) > 24) {

                                        // The push is the horizontal direction from caster to
                                        // target, scaled to 3, with Y then set to 1. Example: a
                                        // target 2 blocks east gives (2,0,0), which normalises to
                                        // (1,0,0) and becomes (3,1,0).
                                        getTarget(player, 5).setVelocity(
                                                getTarget(player, 5).getLocation()
                                                .toVector().subtract(player.getLocation().toVector())
                                                .setY(0).normalize().multiply(3).setY(1));

                                        attackAndCoolDown(player);

                                        if (!player.hasPermission("unispell.bypasscost")) {
                                            UnicornSpells.manaContainer.put(playerName, UnicornSpells.manaContainer.get(playerName) - 25);
                                            flashMana(player);
                                        }
                                    } else {
                                        player.sendMessage(ChatColor.RED + "Not enough mana (" + UnicornSpells.manaContainer.get(playerName) + ")");

                                    }
                                } else {
                                    player.sendMessage(ChatColor.RED + "Bad target or out of range.");
                                }
                            } else {
                                player.sendMessage(ChatColor.RED + "Cooling Down...");
                            }
                            break;
                        case 4: //Hold.
                            if (!UnicornSpells.coolDown.contains(playerName)) {
                                if (getTarget(player, 5) instanceof LivingEntity) {
                                    // Hold needs more than 5 mana and never calls
                                    // attackAndCoolDown, so no cooldown follows it.
                                    if (UnicornSpells.manaContainer.get(playerName) > 5) {
                                        if (getTarget(player, 5) instanceof Entity) {

                                            // One upward velocity of 0.5 is applied per click, and
                                            // repeated clicks can apply it again right away.
                                            getTarget(player, 5).setVelocity(new Vector(0, 0.5, 0));

                                            if (!player.hasPermission("unispell.bypasscost")) {
                                                UnicornSpells.manaContainer.put(playerName, UnicornSpells.manaContainer.get(playerName) - 5);

                                            }
                                        }
                                        // This flash runs whether or not mana was charged, so
                                        // bypasscost players also see it.
                                        flashMana(player);
                                    } else {
                                        player.sendMessage(ChatColor.RED + "Not enough mana (" + UnicornSpells.manaContainer.get(playerName) + ")");

                                    }
                                } else {
                                    player.sendMessage(ChatColor.RED + "Bad target or out of range.");
                                }
                            } else {
                                player.sendMessage(ChatColor.RED + "Cooling Down...");
                            }
                            break;
                        case 5: //Blink.
                            if (!UnicornSpells.coolDown.contains(playerName)) {
                                // Blink needs more than 15 mana and sets no cooldown.
                                if (UnicornSpells.manaContainer.get(playerName) > 15) {
                                    // With a null set only air counts as transparent, and the
                                    // search stops after 15 blocks.
                                    Block block = player.getTargetBlock(null, 15);
                                    Location loc = block.getLocation();
                                    // If the sighted block is solid, the destination moves one
                                    // block up and must be air. Example: looking at a block at y
                                    // 64 moves the caster to y 65.
                                    if (block.getType() != Material.AIR) {
                                        block = block.getRelative(BlockFace.UP);
                                        loc = block.getLocation();
                                    }
                                    if (block.getType() == Material.AIR) {
                                        // A block's location is its lower corner, so the caster
                                        // lands on that corner rather than the block's centre.
                                        player.teleport(loc);
                                        if (!player.hasPermission("unispell.bypasscost")) {
                                            UnicornSpells.manaContainer.put(playerName, UnicornSpells.manaContainer.get(playerName) - 15);
                                            flashMana(player);

                                        }
                                    } else {
                                        player.sendMessage(ChatColor.RED + "Invalid location.");
                                    }
                                    // This second flash runs on every Blink that passes the mana
                                    // check, including an invalid location, so a charged Blink
                                    // flashes twice.
                                    flashMana(player);
                                } else {
                                    player.sendMessage(ChatColor.RED + "Not enough mana (" + UnicornSpells.manaContainer.get(playerName) + ")");

                                }
                            } else {
                                player.sendMessage(ChatColor.RED + "Cooling Down...");
                            }
                            break;
                        case 6: //Teleport
                            if (!UnicornSpells.coolDown.contains(playerName)) {
                                // Teleport, like Blink and Hold, never calls attackAndCoolDown, so
                                // it has no cooldown.
                                if (getTarget(player, 100) instanceof Player) {
                                    // Teleport needs at least 20 mana, which is also its cost.
                                    if (UnicornSpells.manaContainer.get(playerName) > 19) {
                                        // The caster is moved to the location of the target player
                                        // found in the scan.
                                        player.teleport(getTarget(player, 100));

                                        if (!player.hasPermission("unispell.bypasscost")) {
                                            UnicornSpells.manaContainer.put(playerName, UnicornSpells.manaContainer.get(playerName) - 20);
                                            flashMana(player);
                                        }
                                    } else {
                                        player.sendMessage(ChatColor.RED + "Not enough mana (" + UnicornSpells.manaContainer.get(playerName) + ")");

                                    }
                                } else {
                                    player.sendMessage(ChatColor.RED + "Bad target or out of range.");
                                }
                            } else {
                                player.sendMessage(ChatColor.RED + "Cooling Down...");
                            }
                            break;

                        case 7: //Solar Guidance.
                            if (!UnicornSpells.coolDown.contains(playerName)) {
                                // Toggling needs more than 9 mana, the same level below which the
                                // drain loop clears the buffs.
                                if (UnicornSpells.manaContainer.get(playerName) > 9) {
                                    // Switching from Lunar starts no new drain loop, because the
                                    // running loop keeps draining while the player is in either
                                    // list.
                                    if (UnicornSpells.guidedL.contains(playerName)) {
                                        UnicornSpells.guidedL.remove(playerName);
                                        UnicornSpells.guidedS.add(playerName);
                                        player.sendMessage(ChatColor.GOLD + "Switched from Lunar Guidance to Solar Guidance.");
                                    } else if (UnicornSpells.guidedS.contains(playerName)) {
                                        // The pending drain tick will find neither list and stop
                                        // without draining.
                                        UnicornSpells.guidedS.remove(playerName);
                                        player.sendMessage(ChatColor.GOLD + "Solar Guidance toggled off.");
                                    } else {
                                        UnicornSpells.guidedS.add(playerName);
                                        // The drain loop starts only when neither buff was on. Its
                                        // first check runs 40 ticks after this cast.
                                        lunarOrSolar(player);
                                        player.sendMessage(ChatColor.GOLD + "Solar Guidance toggled on.");
                                    }
                                } else {
                                    player.sendMessage(ChatColor.RED + "Not enough mana (" + UnicornSpells.manaContainer.get(playerName) + ")");

                                }
                            } else {
                                player.sendMessage(ChatColor.RED + "Cooling Down...");
                            }
                            break;
                        case 8: //Lunar Guidance.
                            if (!UnicornSpells.coolDown.contains(playerName)) {
                                if (UnicornSpells.manaContainer.get(playerName) > 9) {
                                    // Switching from Solar reuses the running drain loop, just as
                                    // the Solar case does for Lunar.
                                    if (UnicornSpells.guidedS.contains(playerName)) {
                                        UnicornSpells.guidedS.remove(playerName);
                                        UnicornSpells.guidedL.add(playerName);
                                        player.sendMessage(ChatColor.GOLD + "Switched from Solar Guidance to Lunar Guidance.");
                                    } else if (UnicornSpells.guidedL.contains(playerName)) {
                                        UnicornSpells.guidedL.remove(playerName);
                                        player.sendMessage(ChatColor.GOLD + "Lunar Guidance toggled off.");
                                    } else {
                                        UnicornSpells.guidedL.add(playerName);
                                        lunarOrSolar(player);
                                        player.sendMessage(ChatColor.GOLD + "Lunar Guidance toggled on.");
                                    }
                                    // Lunar ends with a flash in every branch, though toggling
                                    // charges no mana at this point.
                                    flashMana(player);
                                } else {
                                    player.sendMessage(ChatColor.RED + "Not enough mana (" + UnicornSpells.manaContainer.get(playerName) + ")");

                                }
                            } else {
                                player.sendMessage(ChatColor.RED + "Cooling Down...");
                            }
                            break;
                        case 9: //Heal Other
                            if (!UnicornSpells.coolDown.contains(playerName)) {
                                if (getTarget(player, 3) instanceof LivingEntity) {
                                    // Heal Other needs more than 4 mana to start, while every heal
                                    // tick needs more than 10.
                                    if (UnicornSpells.manaContainer.get(playerName) > 4) {
                                        if (getTarget(player, 3) instanceof LivingEntity) {
                                            // This target stays fixed for the whole heal loop,
                                            // even if the caster looks away or the target moves
                                            // out of range.
                                            final LivingEntity target = (LivingEntity) getTarget(player, 3);
                                            // A second cast while healing removes the player from
                                            // isHealing, which stops healEverySecond at its next
                                            // tick.
                                            if (!UnicornSpells.isHealing.contains(playerName)) {
                                                UnicornSpells.isHealing.add(playerName);
                                                healEverySecond(player, target);
                                                player.sendMessage(ChatColor.GOLD + "Healing has begun.");
                                                // The target is told only when it is a player. This
                                                // check runs a fresh scan, but the loop keeps the
                                                // target captured above.
                                                if (getTarget(player, 3) instanceof Player) {
                                                    ((Player) target).sendMessage(ChatColor.GOLD + "You are being healed.");
                                                }
                                            } else {
                                                // Removing the name stops the loop at its next tick.
                                                // No mana is charged by this cast itself.
                                                UnicornSpells.isHealing.remove(playerName);
                                            }
                                        } else {
                                            player.sendMessage(ChatColor.RED + "No proper target?");
                                        }
                                        flashMana(player);
                                    } else {
                                        player.sendMessage(ChatColor.RED + "Not enough mana (" + UnicornSpells.manaContainer.get(playerName) + ")");

                                    }
                                } else {
                                    player.sendMessage(ChatColor.RED + "Bad target or out of range.");
                                }
                            } else {
                                player.sendMessage(ChatColor.RED + "Cooling Down...");
                            }
                            break;
                        // Heal Self is not targeted, so only the cooldown and mana are checked.
                        case 10: //Heal Self
                            if (!UnicornSpells.coolDown.contains(playerName)) {
                                if (UnicornSpells.manaContainer.get(playerName) > 4) {
                                    // Both heal spells share isHealing and healTask. Casting
                                    // either one while any heal is running stops that loop instead
                                    // of starting a new one.
                                    if (!UnicornSpells.isHealing.contains(playerName)) {
                                        UnicornSpells.isHealing.add(playerName);
                                        // The caster is both the mana source and the target, so
                                        // the loop ends when the caster reaches full health.
                                        healEverySecond(player, player);
                                        player.sendMessage(ChatColor.GOLD + "Healing has begun.");
                                    } else {
                                        UnicornSpells.isHealing.remove(playerName);
                                    }
                                    // Flashes mana on both start and stop, even though the cast
                                    // itself charges nothing.
                                    flashMana(player);
                                } else {
                                    player.sendMessage(ChatColor.RED + "Not enough mana (" + UnicornSpells.manaContainer.get(playerName) + ")");

                                }
                            } else {
                                player.sendMessage(ChatColor.RED + "Cooling Down...");
                            }
                            break;
                    }
                }
            } else {
                // Resets a player with no mana entry to 100 mana and Fire without casting. Later
                // clicks then work normally.
                player.sendMessage(ChatColor.AQUA + "It seems the plugin reloaded...? You now have 100 mana and your selected spell is set to Fire.");
                UnicornSpells.selectedSpell.put(playerName, 1);
                UnicornSpells.manaContainer.put(playerName, 100);
            }
        }
        // The coal attack uses a separate permission and no mana. It damages a living target
        // within 20 blocks by 3 and feeds the caster 3 food.
        if (player.hasPermission("changeling.stuff")) {
            Action action = event.getAction();
            if ((action == Action.RIGHT_CLICK_AIR || action == Action.RIGHT_CLICK_BLOCK) && player.getItemInHand().getType() == Material.COAL) {
                if (getTarget(player, 20) instanceof LivingEntity) {
                    // Requiring under 18 keeps the result at most 20, for example 17 becomes 20.
                    if (player.getFoodLevel() < 18) {
                        if (!UnicornSpells.coolDown.contains(player.getName())) {
                            ((LivingEntity) getTarget(player, 20)).damage(3);
                            player.setFoodLevel(player.getFoodLevel() + 3);
                            // It uses the same coolDown list as the spells, so it starts the
                            // 3-second stick-spell cooldown and is blocked by theirs.
                            attackAndCoolDown(player);
                        } else {
                            player.sendMessage(ChatColor.RED + "Cooling Down...");
                        }
                    } else {
                        player.sendMessage(ChatColor.RED + "You're too full...");
                    }
                } else {
                    player.sendMessage(ChatColor.RED + "Bad target or out of range.");
                }
            }
        }
    }
}
