package com.talronex.unicornspells;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.util.List;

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

    /** One of the plug-in's static lists, as the loaded plug-in class holds it. */
    @SuppressWarnings("unchecked")
    private List<String> list(String field) throws Exception {
        return (List<String>) server.getPlugin().getClass().getField(field).get(null);
    }

    private void cast(String stick) throws Exception {
        list(stick).add("alice");
        server.click("alice", false);
    }

    private static String last(Player player) {
        List<String> messages = player.getMessages();
        return messages.get(messages.size() - 1);
    }

    private void assertPaid(int food, double health) {
        assertEquals(food, alice.getFoodLevel());
        assertEquals(health, alice.getHealth(), 0);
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
    public void joinTellsOnlyPermittedPlayersHowToCast() {
        assertEquals("Right/Left click while holding a stick to use spells!", last(alice));
        assertTrue(server.join("dave").getMessages().isEmpty());
    }

    @Test
    public void leftClicksBindTheSpellsInTurn() throws Exception {
        server.click("alice", true);
        assertEquals("Not on the list but you have permissions, reloaded? Defaulting to Hurt spell.", last(alice));
        String[] bound = {"Heal", "Lightning", "Celestia's Guidance", "Luna's Guidance", "Fire", "Throw", "Blink", "Hurt"};
        for (String spell : bound) {
            server.click("alice", true);
            assertTrue(last(alice).startsWith(spell + " is now bound:"));
        }
        assertTrue(list("stickOne").contains("alice"));
    }

    @Test
    public void hurtCostsFoodAndHealthAndNeedsATarget() throws Exception {
        cast("stickOne");
        assertEquals("No target...", last(alice));
        Creature z1 = zombie(5.5);
        server.click("alice", false);
        assertEquals(7, z1.getFallDistance(), 0);
        assertSame(alice, z1.getTarget());
        assertPaid(16, 18);
        alice.setFoodLevel(4);
        server.click("alice", false);
        assertEquals("You don't meet the food/health requirements.", last(alice));
    }

    @Test
    public void healGivesAPlayerFourHealth() throws Exception {
        Player bob = server.join("bob");
        server.tp("bob", 0.5, 0, 5.5, 0, 0);
        bob.setHealth(10);
        cast("stickTwo");
        assertEquals(14, bob.getHealth(), 0);
        assertPaid(18, 16);
        bob.setHealth(18);
        server.click("alice", false);
        assertEquals(20, bob.getHealth(), 0);
        assertPaid(16, 12);
        server.quit("bob");
        zombie(5.5);
        server.click("alice", false);
        assertEquals("That's not a player!", last(alice));
    }

    @Test
    public void lightningStrikesUnderTheTarget() throws Exception {
        zombie(5.5);
        cast("stickThree");
        assertEquals("0 -1 5", server.getWorld().strikes.get(0).toString());
        assertPaid(18, 14);
    }

    @Test
    public void celestiasGuidanceRaisesDamageUntilToggledOff() throws Exception {
        zombie(5.5);
        cast("stickFour");
        assertEquals("You are now guided by Celestia!", last(alice));
        assertEquals(8, server.hit("alice", "z1", 5), 0);
        server.click("alice", false);
        assertEquals("You're no longer guided by Celestia.", last(alice));
        assertEquals(5, server.hit("alice", "z1", 5), 0);
    }

    @Test
    public void lunasGuidanceReplacesCelestiasAndLowersDamage() throws Exception {
        zombie(5.5);
        list("isGuidedC").add("alice");
        cast("stickFourTwo");
        List<String> messages = alice.getMessages();
        assertEquals("You're no longer guided by Celestia.", messages.get(messages.size() - 2));
        assertEquals("You are now guided by Luna!", last(alice));
        assertEquals(3, server.hit("z1", "alice", 5), 0);
        assertEquals(5, server.hit("alice", "z1", 5), 0);
    }

    @Test
    public void guidanceCostsTwoFoodEvery175TicksUntilPowerRunsOut() throws Exception {
        list("isGuidedC").add("alice");
        alice.setFoodLevel(7);
        server.tick(1);
        assertEquals(5, alice.getFoodLevel());
        server.tick(174);
        assertEquals(5, alice.getFoodLevel());
        server.tick(1);
        assertEquals(3, alice.getFoodLevel());
        assertEquals("You ran out of power...", last(alice));
        assertTrue(list("isGuidedC").isEmpty());
    }

    @Test
    public void fireSetsTheTargetBurning() throws Exception {
        Creature z1 = zombie(5.5);
        cast("stickFive");
        assertEquals(100, z1.getFireTicks());
        assertPaid(16, 18);
    }

    @Test
    public void throwPushesTheTargetAwayAndUp() throws Exception {
        Creature z1 = zombie(3.5);
        cast("stickSix");
        assertEquals("0 1 3", z1.getVelocity().toString());
        assertEquals(14, alice.getFoodLevel());
    }

    @Test
    public void blinkLandsAboveTheLookedAtBlockUnlessThatIsSolid() throws Exception {
        server.tp("alice", 0.5, 0, 0.5, 0, 45);
        cast("stickSeven");
        assertEquals("0 0 2", alice.getLocation().toString());
        assertEquals(14, alice.getFoodLevel());
        server.block(0, 1, 5, Material.STONE);
        server.block(0, 2, 5, Material.STONE);
        server.tp("alice", 0.5, 0, 0.5, 0, 0);
        server.click("alice", false);
        assertEquals("You cannot teleport there.", last(alice));
    }

    @Test
    public void changelingDrainFeedsOnTheTarget() throws Exception {
        Creature z1 = zombie(5.5);
        server.tp("alice", 10, 0, 0.5, 0, 0);
        Player carol = player("carol", Material.COAL, "changeling.spell");
        carol.setFoodLevel(10);
        server.click("carol", false);
        assertEquals(5, z1.getFallDistance(), 0);
        assertEquals(13, carol.getFoodLevel());
        assertEquals("You drain the love from your target.", last(carol));
        carol.setFoodLevel(20);
        server.click("carol", false);
        assertEquals("You're too full", last(carol));
    }

    @Test
    public void loggingOutDropsGuidanceAndTheBinding() throws Exception {
        list("isGuidedL").add("alice");
        list("stickFive").add("alice");
        server.quit("alice");
        player("alice", Material.STICK, "unispell.spell");
        assertTrue(list("isGuidedL").isEmpty());
        server.click("alice", true);
        assertTrue(server.player("alice").getMessages().get(1).startsWith("Not on the list"));
        assertTrue(list("stickOne").contains("alice"));
    }
}
