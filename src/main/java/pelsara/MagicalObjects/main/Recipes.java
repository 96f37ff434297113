/*
 * Builds the plugin's custom crafted items and their shaped recipes, and adds to the server each
 * recipe whose config flag reads true. RegisterRecipes follows one pattern per item: create an
 * ItemStack, take its ItemMeta, fill the lore with translated text fetched through the plugin, set
 * a colored display name, write the meta back, then lay out a 3x3 grid whose letters map to
 * materials. Six chest variants, two stick tools and three furnace variants are defined. Each
 * recipe is built even when it is disabled, but it reaches the server only when its flag is true.
 * The plugin passed to the constructor must be set before RegisterRecipes runs, because every
 * translation, config lookup and server call goes through it.
 */
package pelsara.MagicalObjects.main;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.ChatColor;
import org.bukkit.Material;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.ShapedRecipe;
import org.bukkit.inventory.meta.ItemMeta;

/**
 * Keeps the plugin reference that RegisterRecipes uses for translations, config flags and recipe
 * registration.
 */
public class Recipes {

	// Class "Recipes"
	// Description: This class registers the recipes for the plugin.

	MainClass plugin = null;

	// Starts the class
	public Recipes(MainClass plugin) {
		this.plugin = plugin;
	}

	// Registers the recipes
	public void RegisterRecipes() {

		// ### MAGICAL CHESTS

		// Chest Extreme Type 1
		ItemStack item_teleportchest_extreme = new ItemStack(Material.CHEST, 2);
		// Bukkit returns a copy of the meta, so the lore and name set below reach the item only
		// through the setItemMeta call after them; the stack size of 2 is what one craft yields.
		ItemMeta item_teleportchest_extreme_meta = item_teleportchest_extreme.getItemMeta();
		// Lore
		List<String> lore_extreme = new ArrayList<>();
		// Four lore lines: a yellow heading, a white description, a red line tagged #1:, and a
		// closing white line.
		lore_extreme.add(ChatColor.RESET + "" + ChatColor.YELLOW + plugin.GetTranslation("Recipe.Lore-1", false));
		lore_extreme.add(ChatColor.RESET + "" + ChatColor.WHITE + plugin.GetTranslation("Recipe.Lore-7", false));
		lore_extreme.add(ChatColor.RED + "#1:" + plugin.GetTranslation("Recipe.Lore-10", false));
		lore_extreme.add(ChatColor.WHITE + plugin.GetTranslation("Recipe.Lore-8", false));
		item_teleportchest_extreme_meta.setLore(lore_extreme);
		// Every chest variant uses this same name text, so only the color and the numbered lore
		// line tell them apart.
		item_teleportchest_extreme_meta.setDisplayName(ChatColor.RESET + "" + ChatColor.DARK_PURPLE + "Magical Chest ID:###");
		item_teleportchest_extreme.setItemMeta(item_teleportchest_extreme_meta);
		// ---------------------------------
		ShapedRecipe teleportchest_extreme = new ShapedRecipe(item_teleportchest_extreme);
		// Rows read top to bottom and a space is an empty slot, so this grid takes 1 eye of ender,
		// 2 emeralds, 1 chest, 2 diamonds and 1 beacon.
		teleportchest_extreme.shape(" A ", "BCB", "DED");
		teleportchest_extreme.setIngredient('A', Material.EYE_OF_ENDER);
		teleportchest_extreme.setIngredient('B', Material.EMERALD);
		teleportchest_extreme.setIngredient('C', Material.CHEST);
		teleportchest_extreme.setIngredient('D', Material.DIAMOND);
		teleportchest_extreme.setIngredient('E', Material.BEACON);

		// This recipe is gated by items.allow_chest_super_extreme, while allow_chest_extreme gates
		// Type 2 below. When the flag is false the recipe object is still built but is never
		// added.
		if (plugin.getConfig().getBoolean("items.allow_chest_super_extreme") == true) {
			plugin.getServer().addRecipe(teleportchest_extreme);
		}

		// Chest Extreme Type 2
		ItemStack item_teleportchest_extreme2 = new ItemStack(Material.CHEST, 2);
		ItemMeta item_teleportchest_extreme2_meta = item_teleportchest_extreme2.getItemMeta();
		// Lore
		List<String> lore_extreme2 = new ArrayList<>();
		lore_extreme2.add(ChatColor.RESET + "" + ChatColor.YELLOW + plugin.GetTranslation("Recipe.Lore-1", false));
		// Same four-line layout as Type 1, with other translation keys and the tag #2:.
		lore_extreme2.add(ChatColor.RESET + "" + ChatColor.WHITE + plugin.GetTranslation("Recipe.Lore-3", false));
		lore_extreme2.add(ChatColor.RED + "#2:" + plugin.GetTranslation("Recipe.Lore-11", false));
		lore_extreme2.add(ChatColor.WHITE + plugin.GetTranslation("Recipe.Lore-9", false));
		item_teleportchest_extreme2_meta.setLore(lore_extreme2);
		item_teleportchest_extreme2_meta.setDisplayName(ChatColor.RESET + "" + ChatColor.DARK_GREEN + "Magical Chest ID:###");
		item_teleportchest_extreme2.setItemMeta(item_teleportchest_extreme2_meta);
		// ---------------------------------
		ShapedRecipe teleportchest_extreme2 = new ShapedRecipe(item_teleportchest_extreme2);
		// Same frame as Type 1, but the bottom row is three diamonds and there is no beacon: 1
		// eye, 2 emeralds, 1 chest and 3 diamonds.
		teleportchest_extreme2.shape(" A ", "BCB", "DDD");
		teleportchest_extreme2.setIngredient('A', Material.EYE_OF_ENDER);
		teleportchest_extreme2.setIngredient('B', Material.EMERALD);
		teleportchest_extreme2.setIngredient('C', Material.CHEST);
		teleportchest_extreme2.setIngredient('D', Material.DIAMOND);

		if (plugin.getConfig().getBoolean("items.allow_chest_extreme") == true) {
			plugin.getServer().addRecipe(teleportchest_extreme2);
		}

		// Chest Diamond
		ItemStack item_teleportchest_diamond = new ItemStack(Material.CHEST, 2);
		ItemMeta item_teleportchest_diamond_meta = item_teleportchest_diamond.getItemMeta();
		// Item Lore
		List<String> lore_diamond = new ArrayList<>();
		// The diamond, gold, iron and redstone chests carry three lore lines instead of four.
		lore_diamond.add(ChatColor.RESET + "" + ChatColor.YELLOW + plugin.GetTranslation("Recipe.Lore-1", false));
		lore_diamond.add(ChatColor.RESET + "" + ChatColor.WHITE + plugin.GetTranslation("Recipe.Lore-2", false));
		lore_diamond.add(ChatColor.RED + "#3:" + plugin.GetTranslation("Recipe.Lore-12", false));
		item_teleportchest_diamond_meta.setLore(lore_diamond);
		item_teleportchest_diamond_meta.setDisplayName(ChatColor.RESET + "" + ChatColor.BLUE + "Magical Chest ID:###");
		item_teleportchest_diamond.setItemMeta(item_teleportchest_diamond_meta);
		// ---------------------------------
		ShapedRecipe teleportchest_diamond = new ShapedRecipe(item_teleportchest_diamond);
		// Takes 1 eye of ender, 2 diamonds, 1 chest and 3 redstone.
		teleportchest_diamond.shape(" A ", "BCB", "DDD");
		teleportchest_diamond.setIngredient('A', Material.EYE_OF_ENDER);
		teleportchest_diamond.setIngredient('B', Material.DIAMOND);
		teleportchest_diamond.setIngredient('C', Material.CHEST);
		teleportchest_diamond.setIngredient('D', Material.REDSTONE);

		if (plugin.getConfig().getBoolean("items.allow_chest_diamond") == true) {
			plugin.getServer().addRecipe(teleportchest_diamond);
		}

		// Chest Gold
		ItemStack item_teleportchest_gold = new ItemStack(Material.CHEST, 2);
		ItemMeta item_teleportchest_gold_meta = item_teleportchest_gold.getItemMeta();
		// Item Lore
		List<String> lore_gold = new ArrayList<>();
		lore_gold.add(ChatColor.RESET + "" + ChatColor.YELLOW + plugin.GetTranslation("Recipe.Lore-1", false));
		lore_gold.add(ChatColor.RESET + "" + ChatColor.WHITE + plugin.GetTranslation("Recipe.Lore-4", false));
		// The tag line is yellow here, red for #1 to #3 and green for #5 and #6.
		lore_gold.add(ChatColor.YELLOW + "#4:" + plugin.GetTranslation("Recipe.Lore-13", false));
		item_teleportchest_gold_meta.setLore(lore_gold);
		item_teleportchest_gold_meta.setDisplayName(ChatColor.RESET + "" + ChatColor.YELLOW + "Magical Chest ID:###");
		item_teleportchest_gold.setItemMeta(item_teleportchest_gold_meta);
		// ---------------------------------
		ShapedRecipe teleportchest_gold = new ShapedRecipe(item_teleportchest_gold);
		// Gold ingots fill the B slots, giving 1 eye, 2 gold ingots, 1 chest and 3 redstone.
		teleportchest_gold.shape(" A ", "BCB", "DDD");
		teleportchest_gold.setIngredient('A', Material.EYE_OF_ENDER);
		teleportchest_gold.setIngredient('B', Material.GOLD_INGOT);
		teleportchest_gold.setIngredient('C', Material.CHEST);
		teleportchest_gold.setIngredient('D', Material.REDSTONE);

		if (plugin.getConfig().getBoolean("items.allow_chest_gold") == true) {
			plugin.getServer().addRecipe(teleportchest_gold);
		}

		// Chest Iron
		ItemStack item_teleportchest_iron = new ItemStack(Material.CHEST, 2);
		ItemMeta item_teleportchest_iron_meta = item_teleportchest_iron.getItemMeta();
		// Item Lore
		List<String> lore_iron = new ArrayList<String>();
		lore_iron.add(ChatColor.RESET + "" + ChatColor.YELLOW + plugin.GetTranslation("Recipe.Lore-1", false));
		lore_iron.add(ChatColor.RESET + "" + ChatColor.WHITE + plugin.GetTranslation("Recipe.Lore-5", false));
		lore_iron.add(ChatColor.GREEN + "#5:" + plugin.GetTranslation("Recipe.Lore-14", false));
		item_teleportchest_iron_meta.setLore(lore_iron);
		item_teleportchest_iron_meta.setDisplayName(ChatColor.RESET + "" + ChatColor.WHITE + "Magical Chest ID:###");
		item_teleportchest_iron.setItemMeta(item_teleportchest_iron_meta);
		// ---------------------------------
		ShapedRecipe teleportchest_iron = new ShapedRecipe(item_teleportchest_iron);
		// Same layout as the gold chest, with 2 iron ingots in the B slots.
		teleportchest_iron.shape(" A ", "BCB", "DDD");
		teleportchest_iron.setIngredient('A', Material.EYE_OF_ENDER);
		teleportchest_iron.setIngredient('B', Material.IRON_INGOT);
		teleportchest_iron.setIngredient('C', Material.CHEST);
		teleportchest_iron.setIngredient('D', Material.REDSTONE);

		if (plugin.getConfig().getBoolean("items.allow_chest_iron") == true) {
			plugin.getServer().addRecipe(teleportchest_iron);
		}

		// Chest Redstone
		ItemStack item_teleportchest_redstone = new ItemStack(Material.CHEST, 2);
		ItemMeta item_teleportchest_redstone_meta = item_teleportchest_redstone.getItemMeta();
		// Item Lore
		List<String> lore_redstone = new ArrayList<String>();
		lore_redstone.add(ChatColor.RESET + "" + ChatColor.YELLOW + plugin.GetTranslation("Recipe.Lore-1", false));
		lore_redstone.add(ChatColor.RESET + "" + ChatColor.WHITE + plugin.GetTranslation("Recipe.Lore-6", false));
		lore_redstone.add(ChatColor.GREEN + "#6:" + plugin.GetTranslation("Recipe.Lore-15", false));
		item_teleportchest_redstone_meta.setLore(lore_redstone);
		item_teleportchest_redstone_meta.setDisplayName(ChatColor.RESET + "" + ChatColor.RED + "Magical Chest ID:###");
		item_teleportchest_redstone.setItemMeta(item_teleportchest_redstone_meta);
		// ---------------------------------
		ShapedRecipe teleportchest_redstone = new ShapedRecipe(item_teleportchest_redstone);
		// B appears in both the middle and bottom rows, so this takes 5 redstone around the chest
		// plus 1 eye of ender.
		teleportchest_redstone.shape(" A ", "BCB", "BBB");
		teleportchest_redstone.setIngredient('A', Material.EYE_OF_ENDER);
		teleportchest_redstone.setIngredient('B', Material.REDSTONE);
		teleportchest_redstone.setIngredient('C', Material.CHEST);

		if (plugin.getConfig().getBoolean("items.allow_chest_redstone") == true) {
			plugin.getServer().addRecipe(teleportchest_redstone);
		}

		// ### TOOLS

		// Tool #1
		ItemStack item_tools_changeDirection = new ItemStack(Material.STICK, 1);
		// The tools are single sticks. Their lore is two yellow lines with no numbered tag, and
		// the display name carries the tool number.
		ItemMeta item_tools_changeDirection_meta = item_tools_changeDirection.getItemMeta();
		// Item Lore
		List<String> lore_change_direction = new ArrayList<String>();
		lore_change_direction.add(ChatColor.RESET + "" + ChatColor.YELLOW + plugin.GetTranslation("Recipe.tool-1-lore-1", false));
		lore_change_direction.add(ChatColor.RESET + "" + ChatColor.YELLOW + plugin.GetTranslation("Recipe.tool-1-lore-2", false));
		item_tools_changeDirection_meta.setLore(lore_change_direction);
		item_tools_changeDirection_meta.setDisplayName(ChatColor.RESET + "" + ChatColor.AQUA + "Tool #1");
		item_tools_changeDirection.setItemMeta(item_tools_changeDirection_meta);
		// ---------------------------------
		ShapedRecipe item_tools_changeDirection_r = new ShapedRecipe(item_tools_changeDirection);
		// Only the top row is used, with a stick and then a redstone, 1 of each, and one craft
		// gives 1 stick.
		item_tools_changeDirection_r.shape("AB ", "   ", "   ");
		item_tools_changeDirection_r.setIngredient('A', Material.STICK);
		item_tools_changeDirection_r.setIngredient('B', Material.REDSTONE);
		// Gated by items.allow_tool_change_direction, which is independent of the chest flags.
		if (plugin.getConfig().getBoolean("items.allow_tool_change_direction") == true) {
			plugin.getServer().addRecipe(item_tools_changeDirection_r);
		}

		// Tool #2
		ItemStack item_tools_showInfo = new ItemStack(Material.STICK, 1);
		ItemMeta item_tools_showInfo_meta = item_tools_showInfo.getItemMeta();
		// Item Lore
		List<String> lore_show_info = new ArrayList<String>();
		lore_show_info.add(ChatColor.RESET + "" + ChatColor.YELLOW + plugin.GetTranslation("Recipe.tool-2-lore-1", false));
		lore_show_info.add(ChatColor.RESET + "" + ChatColor.YELLOW + plugin.GetTranslation("Recipe.tool-2-lore-2", false));
		item_tools_showInfo_meta.setLore(lore_show_info);
		item_tools_showInfo_meta.setDisplayName(ChatColor.RESET + "" + ChatColor.AQUA + "Tool #2");
		item_tools_showInfo.setItemMeta(item_tools_showInfo_meta);
		// ---------------------------------
		ShapedRecipe item_tools_showInfo_r = new ShapedRecipe(item_tools_showInfo);
		// Stick, redstone and paper across the top row. This grid differs from Tool #1 only by the
		// paper in the third slot.
		item_tools_showInfo_r.shape("ABC", "   ", "   ");
		item_tools_showInfo_r.setIngredient('A', Material.STICK);
		item_tools_showInfo_r.setIngredient('B', Material.REDSTONE);
		item_tools_showInfo_r.setIngredient('C', Material.PAPER);
		if (plugin.getConfig().getBoolean("items.allow_tool_display_info") == true) {
			plugin.getServer().addRecipe(item_tools_showInfo_r);
		}

		// ### MAGICAL FURNACE

		// Gold
		ItemStack furnace_gold = new ItemStack(Material.FURNACE, 1);
		// A furnace craft yields 1 item, where a chest craft yields 2. The second lore line
		// carries the tag in the same yellow as the first.
		ItemMeta furnace_gold_meta = furnace_gold.getItemMeta();
		// LORE
		List<String> lore_furnace_gold = new ArrayList<String>();
		lore_furnace_gold.add(ChatColor.RESET + "" + ChatColor.YELLOW + plugin.GetTranslation("Recipe.furnace-1-lore1", false));
		lore_furnace_gold.add(ChatColor.RESET + "" + ChatColor.YELLOW + "#1:" + plugin.GetTranslation("Recipe.furnace-1-lore2", false));
		furnace_gold_meta.setLore(lore_furnace_gold);
		furnace_gold_meta.setDisplayName(ChatColor.RESET + "" + ChatColor.GOLD + "Magical Furnace ID:###");
		furnace_gold.setItemMeta(furnace_gold_meta);
		// ---------------------------------
		ShapedRecipe furnace_gold_r = new ShapedRecipe(furnace_gold);
		// Takes 4 stone, 2 redstone, 1 furnace and 2 gold ingots.
		furnace_gold_r.shape("SRS", "SFS", "GRG");
		furnace_gold_r.setIngredient('S', Material.STONE);
		furnace_gold_r.setIngredient('R', Material.REDSTONE);
		furnace_gold_r.setIngredient('F', Material.FURNACE);
		furnace_gold_r.setIngredient('G', Material.GOLD_INGOT);
		if (plugin.getConfig().getBoolean("items.allow_furnace_gold") == true) {
			plugin.getServer().addRecipe(furnace_gold_r);
		}

		// Diamond
		ItemStack furnace_diamond = new ItemStack(Material.FURNACE, 1);
		ItemMeta furnace_diamond_meta = furnace_diamond.getItemMeta();
		// LORE
		List<String> lore_furnace_diamond = new ArrayList<String>();
		lore_furnace_diamond.add(ChatColor.RESET + "" + ChatColor.YELLOW + plugin.GetTranslation("Recipe.furnace-2-lore1", false));
		lore_furnace_diamond.add(ChatColor.RESET + "" + ChatColor.YELLOW + "#2:" + plugin.GetTranslation("Recipe.furnace-2-lore2", false));
		furnace_diamond_meta.setLore(lore_furnace_diamond);
		furnace_diamond_meta.setDisplayName(ChatColor.RESET + "" + ChatColor.AQUA + "Magical Furnace ID:###");
		furnace_diamond.setItemMeta(furnace_diamond_meta);
		// ---------------------------------
		ShapedRecipe furnace_diamond_r = new ShapedRecipe(furnace_diamond);
		// Takes 2 obsidian, 3 diamonds, 2 gold ingots, 1 redstone and 1 furnace.
		furnace_diamond_r.shape("ODO", "GFG", "DRD");
		furnace_diamond_r.setIngredient('O', Material.OBSIDIAN);
		furnace_diamond_r.setIngredient('D', Material.DIAMOND);
		furnace_diamond_r.setIngredient('R', Material.REDSTONE);
		furnace_diamond_r.setIngredient('F', Material.FURNACE);
		furnace_diamond_r.setIngredient('G', Material.GOLD_INGOT);
		if (plugin.getConfig().getBoolean("items.allow_furnace_diamond") == true) {
			plugin.getServer().addRecipe(furnace_diamond_r);
		}

		// Nether
		ItemStack furnace_nether = new ItemStack(Material.FURNACE, 1);
		ItemMeta furnace_nether_meta = furnace_nether.getItemMeta();
		// LORE
		List<String> lore_furnace_nether = new ArrayList<String>();
		lore_furnace_nether.add(ChatColor.RESET + "" + ChatColor.YELLOW + plugin.GetTranslation("Recipe.furnace-3-lore1", false));
		lore_furnace_nether.add(ChatColor.RESET + "" + ChatColor.YELLOW + "#3:" + plugin.GetTranslation("Recipe.furnace-3-lore2", false));
		furnace_nether_meta.setLore(lore_furnace_nether);
		furnace_nether_meta.setDisplayName(ChatColor.RESET + "" + ChatColor.DARK_GREEN + "Magical Furnace ID:###");
		furnace_nether.setItemMeta(furnace_nether_meta);
		// ---------------------------------
		ShapedRecipe furnace_nether_r = new ShapedRecipe(furnace_nether);
		// Takes 2 obsidian, 2 eyes of ender, 4 diamonds and 1 furnace.
		furnace_nether_r.shape("OEO", "DFD", "DED");
		furnace_nether_r.setIngredient('O', Material.OBSIDIAN);
		furnace_nether_r.setIngredient('D', Material.DIAMOND);
		furnace_nether_r.setIngredient('F', Material.FURNACE);
		furnace_nether_r.setIngredient('E', Material.EYE_OF_ENDER);

		// Gated by items.allow_furnace_nether. Each furnace recipe is added independently of the
		// others.
		if (plugin.getConfig().getBoolean("items.allow_furnace_nether") == true) {
			plugin.getServer().addRecipe(furnace_nether_r);
		}

	}

}
