// Stand-in for the Bukkit server API: a recipe with a fixed shape.
package org.bukkit.inventory;

import java.util.HashMap;
import java.util.Map;

import org.bukkit.Material;

public class ShapedRecipe implements Recipe {
	private final ItemStack result;
	private String[] rows = new String[0];
	private final Map<Character, Material> ingredients = new HashMap<Character, Material>();

	public ShapedRecipe(ItemStack result) {
		this.result = result.clone();
	}

	/**
	 * Unchecked here, where Bukkit rejects shapes without 1 to 3 rows of equal length 1 to 3.
	 */
	public ShapedRecipe shape(String... shape) {
		rows = shape.clone();
		return this;
	}

	public ShapedRecipe setIngredient(char key, Material ingredient) {
		ingredients.put(key, ingredient);
		return this;
	}

	public String[] getShape() {
		return rows.clone();
	}

	public Map<Character, ItemStack> getIngredientMap() {
		Map<Character, ItemStack> map = new HashMap<Character, ItemStack>();
		for (Map.Entry<Character, Material> e : ingredients.entrySet()) {
			map.put(e.getKey(), new ItemStack(e.getValue()));
		}
		return map;
	}

	public ItemStack getResult() {
		return result.clone();
	}
}
