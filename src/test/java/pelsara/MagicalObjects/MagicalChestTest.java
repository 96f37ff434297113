/*
 * Drives the plugin's magical chests end to end through the test server held by ServerFixture,
 * checking each effect in three places: the register_chests table read with fixture.query, the
 * plugin's Scheduler_TransferItems map, and the messages players receive. Each test calls
 * fixture.start before anything that reads a translation, since fixture.text asks the running
 * plugin; config edits go before start, or before reloadConfig as in the explosion test.
 * ownerWithPair sets the shared fields a and b that later assertions compare against, pair builds
 * the key shape the scheduler uses, and drop finds what a broken block left in the world.
 */
package pelsara.MagicalObjects;

import static org.bukkit.Material.CHEST;
import static org.bukkit.Material.DIAMOND;
import static org.bukkit.Material.EYE_OF_ENDER;
import static org.bukkit.Material.PAPER;
import static org.bukkit.Material.REDSTONE;
import static org.bukkit.Material.STICK;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.entity.Item;
import org.bukkit.inventory.ItemStack;
import org.junit.Rule;
import org.junit.Test;

import pelsara.MagicalObjects.main.MainClass.Chests_types;
import standin.StandInPlayer;
import standin.StandInWorld;

/** Magical chests and the tools: crafting, placing, transfer, opening, breaking, explosions, bans and restart, played through the stand-in server. */
public class MagicalChestTest {
	/**
	 * Nine crafting slots in row order, null for an empty slot; crafting it yields a stack of two
	 * chests whose third lore line carries the type, and that type is stored as chest_type 3.
	 */
	static final Material[] DIAMOND_CHEST = { null, EYE_OF_ENDER, null, DIAMOND, CHEST, DIAMOND, REDSTONE, REDSTONE, REDSTONE };
	/**
	 * Place, use and break for DIAMOND chests plus both tools; tests that expect a refusal use a
	 * player who lacks one of these.
	 */
	static final String[] OWNER_NODES = { "MagicalObjects.place.chest.DIAMOND", "MagicalObjects.use.chest.DIAMOND",
			"MagicalObjects.break.chest.DIAMOND", "MagicalObjects.use.tools.change_direction", "MagicalObjects.use.tools.show_info" };

	/**
	 * JUnit makes a new fixture for every test, so each test gets fresh files and IDs start again
	 * at 1.
	 */
	@Rule
	public ServerFixture fixture = new ServerFixture();

	/**
	 * Set only by ownerWithPair and still null in tests that never call it.
	 */
	Location a, b;

	/** Crafts a diamond pair and places it at a (first, the source) and b (second). */
	StandInPlayer ownerWithPair() {
		// The order of the two place calls matters: the first placed half becomes location1, the
		// source of the transfer.
		StandInPlayer owner = fixture.player("Steve", OWNER_NODES);
		a = fixture.at(0, 0);
		b = fixture.at(5, 0);
		owner.craft(false, DIAMOND_CHEST);
		assertTrue(owner.place(a));
		assertTrue(owner.place(b));
		return owner;
	}

	/**
	 * Scheduler keys are one-entry maps from source to target; because HashMap equality compares
	 * entries, a fresh map from this method matches the plugin's key.
	 */
	HashMap<Location, Location> pair(Location from, Location to) {
		HashMap<Location, Location> key = new HashMap<Location, Location>();
		key.put(from, to);
		return key;
	}

	/**
	 * Returns the first dropped item of that type in the world named "world", or null, so a test
	 * that finds nothing fails on the following call.
	 */
	Item drop(Material type) {
		for (Item item : ((StandInWorld) fixture.server.getWorld("world")).getDrops()) {
			if (item.getItemStack().getType() == type) {
				return item;
			}
		}
		return null;
	}

	/**
	 * IDs count up with every successful craft in one plugin run: 1, then 2; the refused
	 * shift-craft uses none, so the next craft still gets 3.
	 */
	@Test
	public void craftingNamesTheChestWithTheNextId() throws Exception {
		fixture.start();
		StandInPlayer player = fixture.player("Steve");
		ItemStack first = player.craft(false, DIAMOND_CHEST);
		assertEquals("\u00a7r\u00a79Magical Chest ID:1", first.getItemMeta().getDisplayName());
		assertEquals(2, first.getAmount());
		assertEquals("\u00a7c#3:DIAMOND", first.getItemMeta().getLore().get(2));
		assertEquals("\u00a7r\u00a79Magical Chest ID:2", player.craft(false, DIAMOND_CHEST).getItemMeta().getDisplayName());

		assertNull(player.craft(true, DIAMOND_CHEST));
		assertTrue(player.getMessages().contains(fixture.text("PlayerCrafting.error-shift-not-allowed")));
		assertEquals("\u00a7r\u00a79Magical Chest ID:3", player.craft(false, DIAMOND_CHEST).getItemMeta().getDisplayName());
		assertNull(player.craft(false, PAPER));
	}

	/**
	 * With the diamond recipe off, the grid matches nothing and the server holds 10 recipes.
	 */
	@Test
	public void aRecipeTurnedOffInTheConfigGivesNothing() throws Exception {
		fixture.config("allow_chest_diamond: true", "allow_chest_diamond: false");
		fixture.start();
		assertNull(fixture.player("Steve").craft(false, DIAMOND_CHEST));
		assertEquals(10, fixture.server.getRecipes().size());
	}

	/**
	 * The columns are joined with '|' so one string compares the whole row; locations read
	 * x:y:z:world, with y 64 from fixture.at.
	 */
	@Test
	public void placingBothHalvesRegistersAndSchedulesThePair() throws Exception {
		fixture.start();
		StandInPlayer owner = ownerWithPair();
		assertEquals("0:64:0:world|5:64:0:world|Steve|3", fixture.query(
				"SELECT location1 || '|' || location2 || '|' || owner || '|' || chest_type FROM register_chests WHERE uniqueID_1 = 1"));
		assertEquals(Chests_types.DIAMOND, fixture.plugin.Scheduler_TransferItems.get(pair(a, b)));
		assertEquals(1, fixture.plugin.Scheduler_TransferItems.size());
		assertTrue(owner.getMessages().contains(fixture.text("PlayerInteractL.blockplace-success-info1-2") + "1-#1"));
		assertTrue(owner.getMessages().contains(fixture.text("PlayerInteractL.blockplace-success-chest-registered")));
	}

	/**
	 * The limit is set to two pairs. Placing next to a chest is refused, a clone taken while both
	 * halves were unplaced is refused as a third half and leaves air, and broken lore or no lore
	 * gives only the invalid-data message. The second pair at 30 and 35 fits the limit, so the
	 * first half of a third pair at 40 is refused.
	 */
	@Test
	public void placingIsRefusedNextToAnotherForAThirdOfAnIdBrokenDataPastTheLimitOrWithoutPermission() throws Exception {
		fixture.config("max-linkedchests-per-player: -1", "max-linkedchests-per-player: 2");
		fixture.start();
		StandInPlayer owner = fixture.player("Steve", OWNER_NODES);
		ItemStack chests = owner.craft(false, DIAMOND_CHEST);
		ItemStack third = chests.clone();
		assertTrue(owner.place(fixture.at(0, 0)));
		assertTrue(!owner.place(fixture.at(1, 0)));
		assertTrue(owner.getMessages().contains(fixture.text("PlayerInteractL.blockplace-error-double-chest")));
		assertTrue(owner.place(fixture.at(5, 0)));

		owner.setItemInHand(third);
		assertTrue(!owner.place(fixture.at(10, 0)));
		assertTrue(owner.getMessages().contains(fixture.text("PlayerInteractL.blockplace-error-already-exist-two-chests")));
		assertEquals(Material.AIR, fixture.at(10, 0).getBlock().getType());

		owner.setItemInHand(ServerFixture.item(CHEST, "Magical Chest ID:50", "Magical Chest", "no type line"));
		assertTrue(!owner.place(fixture.at(15, 0)));
		assertTrue(owner.getMessages().contains(fixture.text("PlayerInteractL.blockplace-error-invalid-item-data")));
		owner.getMessages().clear();
		owner.setItemInHand(ServerFixture.item(CHEST, "Magical Chest ID:51"));
		assertTrue(!owner.place(fixture.at(15, 0)));
		assertEquals(Collections.singletonList(fixture.text("PlayerInteractL.blockplace-error-invalid-item-data")), owner.getMessages());
		// A name whose ID is no number places an ordinary chest, with no message, as one without a colon does.
		owner.setItemInHand(ServerFixture.item(CHEST, "Magical Chest ID:x1", "Magical Chest", "", "#3:DIAMOND"));
		// Messages were cleared before the no-lore case, so a size of 1 shows the ordinary chest
		// added nothing.
		assertTrue(owner.place(fixture.at(50, 0)));
		assertEquals(1, owner.getMessages().size());

		StandInPlayer guest = fixture.player("Guest");
		guest.craft(false, DIAMOND_CHEST);
		assertTrue(!guest.place(fixture.at(20, 0)));
		assertTrue(guest.getMessages().contains(fixture.text("PlayerInteractL.no-perm-2")));

		owner.craft(false, DIAMOND_CHEST);
		assertTrue(owner.place(fixture.at(30, 0)));
		assertTrue(owner.place(fixture.at(35, 0)));
		owner.craft(false, DIAMOND_CHEST);
		assertTrue(!owner.place(fixture.at(40, 0)));
		assertTrue(owner.getMessages().contains(fixture.text("PlayerInteractL.blockplace-error-limit-reached")));
	}

	/**
	 * Per run the pair moves 10 items in slot order: all 6 cobblestone, then 4 of the 8 dirt. The
	 * first stop-scheduler command halts transfer, so dirt stays at 4; the second, spelled
	 * "chests", resumes it and the remaining 4 move. The target is then filled except its last
	 * slot, so only the 2 gold ingots move and the iron and later cobblestone stay put.
	 */
	@Test
	public void aScheduledPairMovesItsSpeedPerRunUntilTheTargetIsFull() throws Exception {
		fixture.start();
		ownerWithPair();
		fixture.chest(a).addItem(new ItemStack(Material.COBBLESTONE, 6), new ItemStack(Material.DIRT, 8));
		fixture.server.tick(20);
		assertEquals(6, fixture.count(b, Material.COBBLESTONE));
		assertEquals(4, fixture.count(b, Material.DIRT));
		assertEquals(4, fixture.count(a, Material.DIRT));

		StandInPlayer admin = fixture.player("Admin", "MagicalObjects.commands.global.stop-scheduler.chest");
		fixture.server.dispatchCommand(admin, "mgobj global stop-scheduler chest");
		assertTrue(admin.getMessages().contains(fixture.text("Commands.global.stop-scheduler.chest-global-msg")));
		fixture.server.tick(20);
		assertEquals(4, fixture.count(a, Material.DIRT));
		fixture.server.dispatchCommand(admin, "mgobj global stop-scheduler chests");
		assertTrue(admin.getMessages().contains(fixture.text("Commands.global.stop-scheduler.chest-success-2")));
		fixture.server.tick(20);
		assertEquals(0, fixture.count(a, Material.DIRT));

		// firstEmpty gives 26 once slots 0 to 25 are full, leaving exactly one free slot of the
		// chest's 27.
		for (int slot = fixture.chest(b).firstEmpty(); slot != 26; slot = fixture.chest(b).firstEmpty()) {
			fixture.chest(b).addItem(new ItemStack(Material.STONE, 64));
		}
		fixture.chest(a).addItem(new ItemStack(Material.GOLD_INGOT, 2), new ItemStack(Material.IRON_INGOT, 8));
		fixture.server.tick(20);
		assertEquals(2, fixture.count(b, Material.GOLD_INGOT));
		assertEquals(8, fixture.count(a, Material.IRON_INGOT));

		fixture.chest(a).addItem(new ItemStack(Material.COBBLESTONE, 5));
		fixture.server.tick(20);
		assertEquals(5, fixture.count(a, Material.COBBLESTONE));
	}

	/**
	 * Without the use node the reply is no-perm-3; with the node but not as owner it is
	 * error-no-perm. Clicking slot 0 of an opened half removes the pair from the scheduler until
	 * the inventory closes.
	 */
	@Test
	public void openingNeedsTheUsePermissionAndOwnershipAndAClickPausesThePair() throws Exception {
		fixture.start();
		StandInPlayer owner = ownerWithPair();
		StandInPlayer stranger = fixture.player("Alex", "MagicalObjects.use.chest.DIAMOND");
		StandInPlayer nobody = fixture.player("Notch");

		nobody.rightClick(a);
		assertEquals(Collections.singletonList(fixture.text("PlayerInteractL.no-perm-3")), nobody.getMessages());
		stranger.rightClick(a);
		assertEquals(Collections.singletonList(fixture.text("PlayerOpenInventory.error-no-perm")), stranger.getMessages());

		owner.rightClick(b);
		owner.click(0, false);
		assertTrue(owner.getMessages().contains(fixture.text("PlayerOpenInventory.mode-editing")));
		assertTrue(fixture.plugin.Scheduler_TransferItems.isEmpty());
		owner.closeInventory();
		assertTrue(owner.getMessages().contains(fixture.text("PlayerOpenInventory.mode-enabled")));
		assertTrue(fixture.plugin.Scheduler_TransferItems.containsKey(pair(a, b)));

		Location plain = fixture.at(20, 0);
		owner.setItemInHand(new ItemStack(Material.CHEST, 2));
		owner.place(plain);
		stranger.rightClick(plain);
		stranger.click(0, false);
		// The stranger already had one message from the refused open, so clicking an ordinary
		// chest added none.
		assertEquals(1, stranger.getMessages().size());

		// Slot 30 is past the 27 slots of one chest; clicking it in the inventory opened at the
		// block beside b pauses the pair in the same way, and the messages show exactly one
		// editing and one enabled notice.
		owner.place(fixture.at(6, 0));
		owner.getMessages().clear();
		owner.rightClick(fixture.at(6, 0));
		owner.click(30, false);
		assertTrue(fixture.plugin.Scheduler_TransferItems.isEmpty());
		owner.closeInventory();
		assertEquals(Arrays.asList(fixture.text("PlayerOpenInventory.mode-editing"), fixture.text("PlayerOpenInventory.mode-enabled")), owner.getMessages());
	}

	/**
	 * The first tool, crafted from a stick and redstone in the first two slots, swaps location1
	 * and the scheduler key, so dirt put in b moves to a; a second click on b swaps back and the 3
	 * dirt return to b. The info tool lists the row and shows "#2" when clicked on the second
	 * half. A player with both use nodes but without the tool node gets no-perm-1.
	 */
	@Test
	public void toolOneReversesTheRunningTransferAndToolTwoShowsThePair() throws Exception {
		fixture.start();
		StandInPlayer owner = ownerWithPair();
		owner.craft(false, STICK, REDSTONE, null, null, null, null, null, null, null);
		owner.rightClick(a);
		assertTrue(owner.getMessages().contains(fixture.text("PlayerInteractL.tool1-changed-direction")));
		assertEquals("5:64:0:world", fixture.query("SELECT location1 FROM register_chests"));
		assertEquals(Collections.singleton(pair(b, a)), fixture.plugin.Scheduler_TransferItems.keySet());
		fixture.chest(b).addItem(new ItemStack(Material.DIRT, 3));
		fixture.server.tick(20);
		assertEquals(3, fixture.count(a, Material.DIRT));

		owner.rightClick(b);
		assertEquals("0:64:0:world", fixture.query("SELECT location1 FROM register_chests"));
		fixture.server.tick(20);
		assertEquals(3, fixture.count(b, Material.DIRT));

		owner.craft(false, STICK, REDSTONE, PAPER, null, null, null, null, null, null);
		owner.getMessages().clear();
		owner.rightClick(b);
		assertEquals(Arrays.asList("---------------------------------", "Owner: Steve", "Special Owners: null", "Last Use: null",
				"ID: 1 (#2)", "Type: DIAMOND"), owner.getMessages());

		StandInPlayer guest = fixture.player("Guest", "MagicalObjects.use.chest.DIAMOND", "MagicalObjects.use.chest.others");
		guest.setItemInHand(owner.getItemInHand());
		guest.rightClick(a);
		assertEquals(Collections.singletonList(fixture.text("PlayerInteractL.no-perm-1")), guest.getMessages());
	}

	/**
	 * A stranger with the break node but not owning the pair gets no-perm-4. The owner breaking
	 * one half clears both blocks, the row and the scheduler entry, and one stack of two chests
	 * drops with the original name and lore, so the pair can be placed again.
	 */
	@Test
	public void breakingAHalfRemovesThePairAndDropsTheNamedChests() throws Exception {
		fixture.start();
		StandInPlayer owner = ownerWithPair();
		StandInPlayer stranger = fixture.player("Alex", "MagicalObjects.break.chest.DIAMOND");
		assertTrue(!stranger.breakBlock(a));
		assertEquals(Collections.singletonList(fixture.text("PlayerInteractL.no-perm-4")), stranger.getMessages());

		owner.breakBlock(a);
		assertEquals(Material.AIR, a.getBlock().getType());
		assertEquals(Material.AIR, b.getBlock().getType());
		assertEquals("0", fixture.query("SELECT COUNT(*) FROM register_chests"));
		assertTrue(fixture.plugin.Scheduler_TransferItems.isEmpty());
		ItemStack dropped = drop(CHEST).getItemStack();
		assertEquals(2, dropped.getAmount());
		assertEquals("\u00a7r\u00a79Magical Chest ID:1", dropped.getItemMeta().getDisplayName());
		assertEquals("\u00a7c#3:DIAMOND", dropped.getItemMeta().getLore().get(2));

		owner.grant("MagicalObjects.place.chest.REDSTONE");
		owner.craft(false, null, EYE_OF_ENDER, null, REDSTONE, CHEST, REDSTONE, REDSTONE, REDSTONE, REDSTONE);
		owner.place(a);
		owner.place(b);
		// With the REDSTONE break node and the others node, a stranger's break removes both halves
		// too.
		stranger.grant("MagicalObjects.break.chest.REDSTONE", "MagicalObjects.break.chest.others");
		stranger.breakBlock(b);
		assertEquals(Material.AIR, a.getBlock().getType());
	}

	/**
	 * Only one half was placed and its inventory clicked; breaking it gives back a single chest
	 * and leaves no row.
	 */
	@Test
	public void aLoneFirstChestBreaksAndGivesOneBack() throws Exception {
		fixture.start();
		StandInPlayer owner = fixture.player("Steve", OWNER_NODES);
		owner.craft(false, DIAMOND_CHEST);
		owner.place(fixture.at(0, 0));
		owner.rightClick(fixture.at(0, 0));
		owner.click(0, false);
		owner.breakBlock(fixture.at(0, 0));
		assertEquals(1, drop(CHEST).getItemStack().getAmount());
		assertEquals("0", fixture.query("SELECT COUNT(*) FROM register_chests"));
	}

	/**
	 * The bundled setting protects the chest; after turning it off, reloadConfig alone makes the
	 * next explosion clear the block, with no restart.
	 */
	@Test
	public void explosionsSpareMagicalChestsWhileTheSettingIsOn() throws Exception {
		fixture.start();
		ownerWithPair();
		fixture.server.explode(a);
		assertEquals(CHEST, a.getBlock().getType());

		fixture.config("protect-chest-from-explosions: true", "protect-chest-from-explosions: false");
		fixture.plugin.reloadConfig();
		fixture.server.explode(a);
		assertEquals(Material.AIR, a.getBlock().getType());
	}

	/**
	 * Both players are kicked, but only the banned one loses rows and blocks.
	 */
	@Test
	public void kickingABannedPlayerClearsTheirChests() throws Exception {
		fixture.start();
		StandInPlayer owner = ownerWithPair();
		StandInPlayer other = fixture.player("Alex", OWNER_NODES);
		other.craft(false, DIAMOND_CHEST);
		other.place(fixture.at(20, 0));
		other.place(fixture.at(25, 0));

		other.kick();
		owner.setBanned(true);
		owner.kick();
		assertEquals("Alex", fixture.query("SELECT group_concat(owner) FROM register_chests"));
		assertEquals(Material.AIR, a.getBlock().getType());
		assertEquals(Material.AIR, b.getBlock().getType());
	}

	/**
	 * The second pair's first half is removed behind the plugin's back; on restart only the intact
	 * pair is scheduled, a console line is logged with %1% filled with 2, and the broken row is
	 * deleted.
	 */
	@Test
	public void aRestartSchedulesSavedPairsAndDropsBrokenRows() throws Exception {
		fixture.start();
		StandInPlayer owner = ownerWithPair();
		owner.craft(false, DIAMOND_CHEST);
		owner.place(fixture.at(20, 0));
		owner.place(fixture.at(25, 0));
		fixture.at(20, 0).getBlock().setType(Material.AIR);

		fixture.restart();
		assertEquals(Collections.singleton(pair(a, b)), fixture.plugin.Scheduler_TransferItems.keySet());
		assertTrue(fixture.server.getConsoleLines().contains(fixture.text("MainClass.loading-scheduler-3").replace("%1%", "2")));
		assertEquals("1", fixture.query("SELECT COUNT(*) FROM register_chests"));
	}
}
