// Stand-in for the Bukkit API (not served by any registry here): only what the plug-in and the stand-in server call.
package org.bukkit.inventory;

import java.util.HashMap;
import java.util.Map;

import org.bukkit.Material;

public class ShapedRecipe implements Recipe {
    private final ItemStack result;
    private final String[] shape;
    private final Map<Character, ItemStack> ingredients = new HashMap<>();

    /**
     * Each row is a string of ingredient keys; a key without an ingredient is a blank cell.
     */
    public ShapedRecipe(ItemStack result, String... shape) {
        this.result = result;
        this.shape = shape.clone();
    }

    public ShapedRecipe setIngredient(char key, Material ingredient) {
        ingredients.put(key, new ItemStack(ingredient));
        return this;
    }

    public ItemStack getResult() {
        return result;
    }

    public String[] getShape() {
        return shape.clone();
    }

    public Map<Character, ItemStack> getIngredientMap() {
        return new HashMap<>(ingredients);
    }
}
