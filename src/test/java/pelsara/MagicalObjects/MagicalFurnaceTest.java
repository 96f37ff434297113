/*
 * Checks magical furnaces on the test server in the same way as the chest tests, but against the
 * register_furnaces table and the Scheduler_Furnaces map, which is keyed by a single location.
 * owner gives place nodes for three types and a break node only for GOLD. placed crafts a grid and
 * places the result at (x, 0), failing the test if placement is refused; furnace reads a block's
 * state and fails with a ClassCastException if the block is not a furnace.
 */
package pelsara.MagicalObjects;

import static org.bukkit.Material.DIAMOND;
import static org.bukkit.Material.EYE_OF_ENDER;
import static org.bukkit.Material.FURNACE;
import static org.bukkit.Material.GOLD_INGOT;
import static org.bukkit.Material.OBSIDIAN;
import static org.bukkit.Material.REDSTONE;
import static org.bukkit.Material.STONE;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;
import java.util.Collections;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.block.Furnace;
import org.bukkit.entity.Item;
import org.bukkit.inventory.ItemStack;
import org.junit.Rule;
import org.junit.Test;

import pelsara.MagicalObjects.main.MainClass.Furnaces_types;
import standin.StandInPlayer;
import standin.StandInWorld;

/** Magical furnaces: stopping their scheduler, crafting, placing, speed, breaking and restart, played through the stand-in server. */
public class MagicalFurnaceTest {
	/**
	 * The crafted item's second lore line carries the type, stored as furnace_type 1 for this
	 * grid.
	 */
	static final Material[] GOLD_FURNACE = { STONE, REDSTONE, STONE, STONE, FURNACE, STONE, GOLD_INGOT, REDSTONE, GOLD_INGOT };
	static final Material[] DIAMOND_FURNACE = { OBSIDIAN, DIAMOND, OBSIDIAN, GOLD_INGOT, FURNACE, GOLD_INGOT, DIAMOND, REDSTONE, DIAMOND };
	/**
	 * The third grid the owner can place; in the speed test it gives the largest cook time.
	 */
	static final Material[] NETHER_FURNACE = { OBSIDIAN, EYE_OF_ENDER, OBSIDIAN, DIAMOND, FURNACE, DIAMOND, DIAMOND, EYE_OF_ENDER, DIAMOND };

	@Rule
	public ServerFixture fixture = new ServerFixture();

	/**
	 * Only a GOLD break node, so breaking tests use the gold furnace.
	 */
	StandInPlayer owner() {
		return fixture.player("Steve", "MagicalObjects.place.furnace.GOLD", "MagicalObjects.place.furnace.DIAMOND",
				"MagicalObjects.place.furnace.EXTREME", "MagicalObjects.break.furnace.GOLD");
	}

	/**
	 * Returns a fresh Location equal to the placed one, which matches the scheduler's key.
	 */
	Location placed(StandInPlayer player, Material[] grid, int x) {
		player.craft(false, grid);
		assertTrue(player.place(fixture.at(x, 0)));
		return fixture.at(x, 0);
	}

	Furnace furnace(Location location) {
		return (Furnace) location.getBlock().getState();
	}

	/**
	 * A clone of the crafted stack keeps ID 1, so placing it a second time is refused with %1%
	 * filled with 1. IDs keep counting across furnace types: the diamond furnace crafted next gets
	 * ID 2.
	 */
	@Test
	public void craftingAndPlacingRegistersAndSchedulesTheFurnace() throws Exception {
		fixture.start();
		StandInPlayer owner = owner();
		ItemStack crafted = owner.craft(false, GOLD_FURNACE);
		assertEquals("\u00a7r\u00a76Magical Furnace ID:1", crafted.getItemMeta().getDisplayName());
		assertEquals("\u00a7r\u00a7e#1:GOLD", crafted.getItemMeta().getLore().get(1));
		ItemStack copy = crafted.clone();
		assertTrue(owner.place(fixture.at(0, 0)));
		assertEquals("1|0:64:0:world|Steve|1", fixture.query(
				"SELECT uniqueID || '|' || location || '|' || owner || '|' || furnace_type FROM register_furnaces"));
		assertEquals(Furnaces_types.GOLD, fixture.plugin.Scheduler_Furnaces.get(fixture.at(0, 0)));
		assertEquals("\u00a7r\u00a7bMagical Furnace ID:2", owner.craft(false, DIAMOND_FURNACE).getItemMeta().getDisplayName());

		owner.setItemInHand(copy);
		assertTrue(!owner.place(fixture.at(5, 0)));
		assertTrue(owner.getMessages().contains(fixture.text("PlayerInteractL.blockplace-furnace-error-double-ID").replace("%1%", "1")));
	}

	/**
	 * Each broken item gives exactly the invalid-data message: a third lore line without a type,
	 * no lore, a single lore line, and an ID that is not a number. Unlike chests, a non-numeric ID
	 * places nothing. A guest with only the GOLD node cannot place a DIAMOND furnace, and no row
	 * is stored.
	 */
	@Test
	public void placingIsRefusedForBrokenDataOrWithoutThePermission() throws Exception {
		fixture.start();
		StandInPlayer owner = owner();
		for (ItemStack broken : new ItemStack[] { ServerFixture.item(FURNACE, "\u00a7r\u00a76Magical Furnace ID:9", "Magical Furnace", "no type"),
				ServerFixture.item(FURNACE, "\u00a7r\u00a76Magical Furnace ID:9"), ServerFixture.item(FURNACE, "\u00a7r\u00a76Magical Furnace ID:9", "Magical Furnace"),
				ServerFixture.item(FURNACE, "\u00a7r\u00a76Magical Furnace ID:x9", "Magical Furnace", "#1:GOLD") }) {
			owner.getMessages().clear();
			owner.setItemInHand(broken);
			assertTrue(!owner.place(fixture.at(0, 0)));
			assertEquals(Collections.singletonList(fixture.text("PlayerInteractL.blockplace-furnace-error-invalid-data")), owner.getMessages());
		}

		StandInPlayer guest = fixture.player("Guest", "MagicalObjects.place.furnace.GOLD");
		guest.craft(false, DIAMOND_FURNACE);
		assertTrue(!guest.place(fixture.at(5, 0)));
		assertEquals(Collections.singletonList(fixture.text("PlayerInteractL.no-perm-2")), guest.getMessages());
		assertEquals("0", fixture.query("SELECT COUNT(*) FROM register_furnaces"));
	}

	/**
	 * After 10 ticks each furnace with ore reaches its type's cook time: 4 for gold, 10 for
	 * diamond, 40 for the third grid. The furnace with nothing in it stays at 0, so only furnaces
	 * with input are sped up.
	 */
	@Test
	public void eachRunSpeedsUpFurnacesWithAnInputByTheirType() throws Exception {
		fixture.start();
		StandInPlayer owner = owner();
		Location gold = placed(owner, GOLD_FURNACE, 0);
		Location diamond = placed(owner, DIAMOND_FURNACE, 5);
		Location extreme = placed(owner, NETHER_FURNACE, 10);
		Location empty = placed(owner, GOLD_FURNACE, 15);
		for (Location location : Arrays.asList(gold, diamond, extreme)) {
			furnace(location).getInventory().addItem(new ItemStack(Material.IRON_ORE));
		}
		fixture.server.tick(10);
		assertEquals(4, furnace(gold).getCookTime());
		assertEquals(10, furnace(diamond).getCookTime());
		assertEquals(40, furnace(extreme).getCookTime());
		assertEquals(0, furnace(empty).getCookTime());
	}

	/**
	 * A player without the node gets the no-perm text naming the node the subcommand needs. The
	 * first command from the admin stops the speed-up, telling the admin and sending the global
	 * message to other players, the owner included. The same command run again resumes it. Every
	 * incomplete or unknown subcommand prints the same four-line hint; the command is passed as
	 * the assertion message so a failure names it.
	 */
	@Test
	public void stopSchedulerFurnaceHaltsAndResumesTheSpeedUp() throws Exception {
		fixture.start();
		StandInPlayer owner = owner();
		Location gold = placed(owner, GOLD_FURNACE, 0);
		furnace(gold).getInventory().addItem(new ItemStack(Material.IRON_ORE));

		StandInPlayer guest = fixture.player("Guest");
		fixture.server.dispatchCommand(guest, "mgobj global stop-scheduler furnace");
		assertEquals(fixture.text("Commands.others.no-perm").replace("%1%", "MagicalObjects.commands.global.stop-scheduler.furnace"),
				guest.getMessages().get(0));
		fixture.server.dispatchCommand(guest, "mgobj global stop-scheduler chest");
		assertTrue(guest.getMessages().get(1).endsWith("MagicalObjects.commands.global.stop-scheduler.chest."));

		StandInPlayer admin = fixture.player("Admin", "MagicalObjects.commands.global.stop-scheduler.furnace");
		fixture.server.dispatchCommand(admin, "mgobj global stop-scheduler furnaces");
		assertTrue(admin.getMessages().contains(fixture.text("Commands.global.stop-scheduler.furnace-success-1")));
		assertTrue(owner.getMessages().contains(fixture.text("Commands.global.stop-scheduler.furnace-global-msg")));
		fixture.server.tick(10);
		assertEquals(0, furnace(gold).getCookTime());

		fixture.server.dispatchCommand(admin, "mgobj global stop-scheduler furnace");
		assertEquals(fixture.text("Commands.global.stop-scheduler.furnace-success-2"), admin.getMessages().get(admin.getMessages().size() - 1));
		fixture.server.tick(10);
		assertEquals(4, furnace(gold).getCookTime());

		for (String command : new String[] { "mgobj global", "mgobj global stop", "mgobj global stop-scheduler", "mgobj global stop-scheduler oven" }) {
			admin.getMessages().clear();
			fixture.server.dispatchCommand(admin, command);
			assertEquals(command, Arrays.asList("Invalid command! Maybe you wanted to use ...", "#1 - /mgobj global stop-scheduler chest",
					"#2 - /mgobj global stop-scheduler furnace", "#3 - /mgobj help"), admin.getMessages());
		}
	}

	/**
	 * A stranger holding the matching break node but not owning the furnace is refused with
	 * no-perm-2. The owner's break removes block and row and drops the furnace with its name and
	 * lore intact.
	 */
	@Test
	public void theOwnerBreaksTheFurnaceAndGetsItBack() throws Exception {
		fixture.start();
		StandInPlayer owner = owner();
		Location gold = placed(owner, GOLD_FURNACE, 0);
		StandInPlayer stranger = fixture.player("Alex", "MagicalObjects.break.furnace.GOLD");
		assertTrue(!stranger.breakBlock(gold));
		assertEquals(Collections.singletonList(fixture.text("PlayerInteractL.no-perm-2")), stranger.getMessages());

		owner.breakBlock(gold);
		assertEquals(Material.AIR, gold.getBlock().getType());
		assertEquals("0", fixture.query("SELECT COUNT(*) FROM register_furnaces"));
		Item dropped = ((StandInWorld) fixture.server.getWorld("world")).getDrops().get(0);
		assertEquals("\u00a7r\u00a76Magical Furnace ID:1", dropped.getItemStack().getItemMeta().getDisplayName());
		assertEquals("\u00a7r\u00a7e#1:GOLD", dropped.getItemStack().getItemMeta().getLore().get(1));
	}

	/**
	 * After a restart the map holds exactly the saved furnace with its type.
	 */
	@Test
	public void aRestartSchedulesSavedFurnacesAgain() throws Exception {
		fixture.start();
		Location diamond = placed(owner(), DIAMOND_FURNACE, 0);
		fixture.restart();
		assertEquals(Collections.singletonMap(diamond, Furnaces_types.DIAMOND), fixture.plugin.Scheduler_Furnaces);
	}
}
