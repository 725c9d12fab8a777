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

    /** One of the plug-in's static fields, as the loaded plug-in class holds it. */
    @SuppressWarnings("unchecked")
    private <T> T field(String name) throws Exception {
        return (T) server.getPlugin().getClass().getField(name).get(null);
    }

    private int mana(String name) throws Exception {
        return this.<Map<String, Integer>>field("manaContainer").get(name);
    }

    private void cast(String stick) throws Exception {
        this.<List<String>>field(stick).add("alice");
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
    public void joinGivesUnicornsAndChangelingsTheirMana() throws Exception {
        assertEquals("Right/Left click while holding a stick to use spells!", last(alice));
        assertEquals(100, mana("alice"));
        Player carol = server.join("carol", "changeling.spell");
        assertEquals("Right/Left click while holding coal or charcoal to use spells!", last(carol));
        assertEquals(50, mana("carol"));
    }

    @Test
    public void upkeepEvery175TicksRestoresManaAndDrainsGuidedFood() throws Exception {
        this.<Map<String, Integer>>field("manaContainer").put("alice", 90);
        this.<List<String>>field("isGuidedL").add("alice");
        alice.setFoodLevel(7);
        server.tick(1);
        assertEquals(95, mana("alice"));
        assertEquals(5, alice.getFoodLevel());
        server.tick(175);
        assertEquals(100, mana("alice"));
        assertEquals(3, alice.getFoodLevel());
        assertEquals("You ran out of power...", last(alice));
        assertTrue(this.<List<String>>field("isGuidedL").isEmpty());
    }

    @Test
    public void leftClicksBindTheSpellsInTurnAndTellTheMana() throws Exception {
        server.click("alice", true);
        assertEquals("Not on the list but you have permissions, reloaded? Defaulting to Hurt spell. Your current mana is: 100", last(alice));
        String[] bound = {"Heal", "Lightning", "Celestia's Guidance", "Luna's Guidance", "Fire", "Throw", "Blink", "Hold", "Hurt"};
        for (String spell : bound) {
            server.click("alice", true);
            assertTrue(last(alice).startsWith(spell + " is now bound:"));
            assertTrue(last(alice).endsWith("Your current mana is: 100"));
        }
    }

    @Test
    public void hurtMarksTheTargetAndCoolsDownFor60Ticks() throws Exception {
        Creature z1 = zombie(5.5);
        cast("stickOne");
        assertEquals(7, z1.getFallDistance(), 0);
        assertSame(alice, z1.getTarget());
        assertEquals(85, mana("alice"));
        z1.setFallDistance(0);
        server.tick(59);
        server.click("alice", false);
        assertEquals(0, z1.getFallDistance(), 0);
        server.tick(1);
        server.click("alice", false);
        assertEquals(7, z1.getFallDistance(), 0);
    }

    @Test
    public void healGivesAPlayerUpToFullHealthForFiftyMana() throws Exception {
        Player bob = server.join("bob");
        server.tp("bob", 0.5, 0, 5.5, 0, 0);
        bob.setHealth(15);
        cast("stickTwo");
        assertEquals(20, bob.getHealth(), 0);
        assertEquals(50, mana("alice"));
        server.tick(60);
        server.quit("bob");
        zombie(5.5);
        server.click("alice", false);
        assertEquals("That's not a player!", last(alice));
        this.<Map<String, Integer>>field("manaContainer").put("alice", 49);
        server.click("alice", false);
        assertEquals("Not enough mana.", last(alice));
    }

    @Test
    public void lightningStrikesUnderTheTarget() throws Exception {
        zombie(5.5);
        cast("stickThree");
        assertEquals("0 -1 5", server.getWorld().strikes.get(0).toString());
        assertEquals(70, mana("alice"));
    }

    @Test
    public void celestiasGuidanceRaisesDamage() throws Exception {
        zombie(5.5);
        cast("stickFour");
        assertEquals("You are now guided by Celestia!", last(alice));
        assertEquals(8, server.hit("alice", "z1", 5), 0);
    }

    @Test
    public void lunasGuidanceReplacesCelestiasAndLowersDamage() throws Exception {
        zombie(5.5);
        this.<List<String>>field("isGuidedC").add("alice");
        cast("stickFourTwo");
        assertEquals("You are now guided by Luna!", last(alice));
        assertEquals(3, server.hit("z1", "alice", 5), 0);
        assertEquals(5, server.hit("alice", "z1", 5), 0);
    }

    @Test
    public void fireSetsTheTargetBurning() throws Exception {
        Creature z1 = zombie(5.5);
        cast("stickFive");
        assertEquals(100, z1.getFireTicks());
        assertEquals(80, mana("alice"));
    }

    @Test
    public void throwPushesTheTargetAwayAndUp() throws Exception {
        Creature z1 = zombie(3.5);
        cast("stickSix");
        assertEquals("0 1 3", z1.getVelocity().toString());
        assertEquals(85, mana("alice"));
    }

    @Test
    public void blinkLandsAboveTheLookedAtBlockUnlessThatIsSolid() throws Exception {
        server.tp("alice", 0.5, 0, 0.5, 0, 45);
        cast("stickSeven");
        assertEquals("0 0 2", alice.getLocation().toString());
        assertEquals(90, mana("alice"));
        server.tick(60);
        server.block(0, 1, 5, Material.STONE);
        server.block(0, 2, 5, Material.STONE);
        server.tp("alice", 0.5, 0, 0.5, 0, 0);
        server.click("alice", false);
        assertEquals("You cannot teleport there.", last(alice));
    }

    @Test
    public void holdLiftsTheTargetEvenDuringTheCooldown() throws Exception {
        Creature z1 = zombie(5.5);
        this.<List<String>>field("coolDown").add("alice");
        cast("stickEight");
        assertEquals("0 0.5 0", z1.getVelocity().toString());
        assertEquals(97, mana("alice"));
    }

    @Test
    public void changelingDrainFeedsOnTheTarget() throws Exception {
        server.tp("alice", 10, 0, 0.5, 0, 0);
        Player carol = player("carol", Material.COAL, "changeling.spell");
        carol.setFoodLevel(10);
        server.click("carol", false);
        assertEquals(1, carol.getMessages().size());
        Creature z1 = zombie(5.5);
        server.click("carol", false);
        assertEquals(5, z1.getFallDistance(), 0);
        assertEquals(13, carol.getFoodLevel());
        assertTrue(carol.getMessages().contains("You drain the love from your target."));
        assertEquals("Your mana is now 50", last(carol));
        server.tick(60);
        carol.setFoodLevel(18);
        server.click("carol", false);
        assertEquals("You're too full", last(carol));
    }

    @Test
    public void loggingOutDropsGuidance() throws Exception {
        this.<List<String>>field("isGuidedC").add("alice");
        server.quit("alice");
        assertFalse(this.<List<String>>field("isGuidedC").contains("alice"));
    }

    @Test
    public void afterAReloadTheFirstClickOnlyRestoresMana() throws Exception {
        Creature z1 = zombie(5.5);
        server.reload();
        this.<List<String>>field("stickFive").add("alice");
        server.click("alice", false);
        assertEquals(100, mana("alice"));
        assertEquals(0, z1.getFireTicks());
        server.click("alice", false);
        assertEquals(100, z1.getFireTicks());
    }
}
