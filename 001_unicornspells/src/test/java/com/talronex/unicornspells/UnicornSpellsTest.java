package com.talronex.unicornspells;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.util.List;
import java.util.Map;

import org.bukkit.Material;
import org.bukkit.Server;
import org.bukkit.entity.Creature;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;
import org.bukkit.potion.PotionEffectType;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/** Loads the plug-in through its plugin.yml into the stand-in server, as the console does. */
public class UnicornSpellsTest {
    private Server server;
    private Player alice;

    @Before
    public void start() throws Exception {
        server = new Server();
        server.load(new File("target/classes"));
        alice = player("alice", Material.STICK, "unispell.spell");
    }

    @After
    public void stop() throws Exception {
        server.disable();
    }

    private Player player(String name, Material item, String... permissions) {
        Player player = server.join(name, permissions);
        player.setItemInHand(new ItemStack(item));
        return player;
    }

    private Creature zombie(double z) {
        return server.spawn("zombie", "z1", 0.5, 0, z);
    }

    /** One of the plug-in's static maps, as the loaded plug-in class holds it. */
    @SuppressWarnings("unchecked")
    private Map<String, Integer> state(String field) throws Exception {
        return (Map<String, Integer>) server.getPlugin().getClass().getField(field).get(null);
    }

    private int mana() throws Exception {
        return state("manaContainer").get("alice");
    }

    private void cast(int spell) throws Exception {
        state("selectedSpell").put("alice", spell);
        server.click("alice", false);
    }

    private static String last(Player player) {
        List<String> messages = player.getMessages();
        return messages.get(messages.size() - 1);
    }

    @Test
    public void enableAndDisablePrintTheirLines() throws Exception {
        PrintStream console = System.out;
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        System.setOut(new PrintStream(out, true));
        try {
            server.reload();
        } finally {
            System.setOut(console);
        }
        assertTrue(out.toString().contains("UnicornSpells has been disabled."));
        assertTrue(out.toString().contains("UnicornSpells has been enabled!"));
    }

    @Test
    public void joinGivesManaAndFireAndRejoiningKeepsThem() throws Exception {
        assertTrue(last(alice).startsWith("You are a unicorn!"));
        assertEquals(100, mana());
        assertEquals(1, (int) state("selectedSpell").get("alice"));
        zombie(5.5);
        cast(1);
        server.quit("alice");
        Player back = server.join("alice", "unispell.spell");
        assertTrue(back.getMessages().isEmpty());
        assertEquals(80, mana());
        assertTrue(server.join("dave").getMessages().isEmpty());
        assertFalse(state("manaContainer").containsKey("dave"));
    }

    @Test
    public void manaRegeneratesByFoodEvery20TicksUpTo99() throws Exception {
        state("manaContainer").put("alice", 50);
        server.tick(1);
        assertEquals(52, mana());
        alice.setFoodLevel(7);
        server.tick(20);
        assertEquals(53, mana());
        alice.setFoodLevel(6);
        server.tick(20);
        assertEquals(53, mana());
        alice.setFoodLevel(20);
        state("manaContainer").put("alice", 99);
        server.tick(20);
        assertEquals(99, mana());
    }

    @Test
    public void leftClicksCycleTheTenSpells() throws Exception {
        server.click("alice", true);
        List<String> messages = alice.getMessages();
        assertTrue(messages.get(1).startsWith("You have selected the Lightning spell."));
        assertEquals("Your current mana is: 100", messages.get(2));
        for (int i = 0; i < 9; i++) {
            server.click("alice", true);
        }
        assertTrue(messages.get(messages.size() - 2).startsWith("You have selected the Fire spell."));
        assertEquals(1, (int) state("selectedSpell").get("alice"));
    }

    @Test
    public void fireBurnsTheTargetAndFlashesManaOnTheFoodBar() throws Exception {
        Creature z1 = zombie(5.5);
        cast(1);
        assertEquals(100, z1.getFireTicks());
        assertSame(alice, z1.getTarget());
        assertEquals(80, mana());
        assertEquals(16, alice.getFoodLevel());
        server.tick(29);
        assertTrue(alice.hasPotionEffect(PotionEffectType.HUNGER));
        server.tick(1);
        assertFalse(alice.hasPotionEffect(PotionEffectType.HUNGER));
        assertEquals(20, alice.getFoodLevel());
    }

    @Test
    public void lightningStrikesUnderTheTarget() throws Exception {
        zombie(5.5);
        cast(2);
        assertEquals("0 -1 5", server.getWorld().strikes.get(0).toString());
        assertEquals(60, mana());
    }

    @Test
    public void throwPushesTheTargetAwayAndUp() throws Exception {
        Creature z1 = zombie(3.5);
        cast(3);
        assertEquals("0 1 3", z1.getVelocity().toString());
        assertEquals(75, mana());
    }

    @Test
    public void holdLiftsTheTarget() throws Exception {
        Creature z1 = zombie(3.5);
        cast(4);
        assertEquals("0 0.5 0", z1.getVelocity().toString());
        assertEquals(95, mana());
        player("erin", Material.STICK, "unispell.spell", "unispell.bypasscost");
        server.tp("erin", 0.5, 0, 0.5, 0, 0);
        state("selectedSpell").put("erin", 4);
        server.click("erin", false);
        assertEquals(100, (int) state("manaContainer").get("erin"));
    }

    @Test
    public void blinkLandsAboveTheLookedAtBlockUnlessThatIsSolid() throws Exception {
        server.tp("alice", 0.5, 0, 0.5, 0, 45);
        cast(5);
        assertEquals("0 0 2", alice.getLocation().toString());
        assertEquals(85, mana());
        server.block(0, 1, 5, Material.STONE);
        server.block(0, 2, 5, Material.STONE);
        server.tp("alice", 0.5, 0, 0.5, 0, 0);
        cast(5);
        assertEquals("Invalid location.", last(alice));
        assertEquals(85, mana());
    }

    @Test
    public void teleportMovesToThePlayerInView() throws Exception {
        Player bob = server.join("bob");
        server.tp("bob", 0.5, 0, 30.5, 0, 0);
        cast(6);
        assertSame(bob.getLocation(), alice.getLocation());
        assertEquals(80, mana());
    }

    @Test
    public void solarGuidanceRaisesDamageAndDrainsManaUntilItRunsOut() throws Exception {
        zombie(5.5);
        alice.setFoodLevel(6);
        cast(7);
        assertEquals("Solar Guidance toggled on.", last(alice));
        assertEquals(8, server.hit("alice", "z1", 5), 0);
        server.tick(80);
        assertEquals(98, mana());
        cast(7);
        cast(7);
        server.tick(40);
        assertEquals(97, mana());
        cast(7);
        assertEquals("Solar Guidance toggled off.", last(alice));
        server.tick(40);
        cast(7);
        state("manaContainer").put("alice", 9);
        server.tick(40);
        assertEquals("Not enough mana to keep up your buff.", last(alice));
        assertEquals(5, server.hit("alice", "z1", 5), 0);
    }

    @Test
    public void lunarGuidanceLowersDamageAndSwitchesToSolar() throws Exception {
        zombie(5.5);
        cast(8);
        assertEquals("Lunar Guidance toggled on.", last(alice));
        assertEquals(5, server.hit("z1", "alice", 7), 0);
        cast(7);
        assertEquals("Switched from Lunar Guidance to Solar Guidance.", last(alice));
        assertEquals(7, server.hit("z1", "alice", 7), 0);
    }

    @Test
    public void healOtherHealsEvery20TicksUntilFullOrStopped() throws Exception {
        Player bob = server.join("bob");
        server.tp("bob", 0.5, 0, 2.5, 0, 0);
        bob.setHealth(10);
        cast(9);
        assertTrue(alice.getMessages().contains("Healing has begun."));
        server.tick(20);
        assertEquals(11, bob.getHealth(), 0);
        assertEquals(95, mana());
        assertEquals("Healing...", last(alice));
        cast(9);
        server.tick(20);
        assertEquals("Stopped healing.", last(alice));
        assertEquals(11, bob.getHealth(), 0);
        cast(9);
        server.tick(200);
        assertEquals(20, bob.getHealth(), 0);
        assertEquals("Target at full HP.", last(alice));
        bob.setHealth(15);
        cast(9);
        assertEquals("Healing has begun.", last(alice));
        cast(9);
        cast(9);
        server.tick(20);
        assertEquals(16, bob.getHealth(), 0);
    }

    @Test
    public void healSelfHealsTheCaster() throws Exception {
        alice.setHealth(15.5);
        cast(10);
        server.tick(120);
        assertEquals(20, alice.getHealth(), 0);
        assertEquals("Target at full HP.", last(alice));
    }

    @Test
    public void spellsCoolDownCostManaAndNeedATarget() throws Exception {
        cast(1);
        assertEquals("Bad target or out of range.", last(alice));
        zombie(5.5);
        cast(1);
        cast(1);
        assertEquals("Cooling Down...", last(alice));
        server.tick(60);
        state("manaContainer").put("alice", 19);
        cast(1);
        assertEquals("Not enough mana (19)", last(alice));
        player("erin", Material.STICK, "unispell.spell", "unispell.bypasscost");
        state("selectedSpell").put("erin", 1);
        server.click("erin", false);
        assertEquals(100, (int) state("manaContainer").get("erin"));
    }

    @Test
    public void afterAReloadTheNextClickResetsManaAndSpell() throws Exception {
        server.reload();
        server.click("alice", false);
        assertTrue(last(alice).startsWith("It seems the plugin reloaded...?"));
        assertEquals(100, mana());
        assertEquals(1, (int) state("selectedSpell").get("alice"));
    }

    @Test
    public void changelingDrainFeedsOnTheTarget() throws Exception {
        Creature z1 = zombie(5.5);
        server.tp("alice", 10, 0, 0.5, 0, 0);
        Player carol = player("carol", Material.COAL, "changeling.stuff");
        carol.setFoodLevel(10);
        server.click("carol", false);
        assertEquals(17, z1.getHealth(), 0);
        assertEquals(13, carol.getFoodLevel());
        server.click("carol", false);
        assertEquals("Cooling Down...", last(carol));
        carol.setFoodLevel(18);
        server.tick(60);
        server.click("carol", false);
        assertEquals("You're too full...", last(carol));
    }
}
