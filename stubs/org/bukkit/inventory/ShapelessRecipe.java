// Stand-in for the Bukkit API (not served by any registry here): only what the plug-in and the stand-in server call.
package org.bukkit.inventory;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.Material;

public class ShapelessRecipe implements Recipe {
    private final ItemStack result;
    private final List<ItemStack> ingredients = new ArrayList<>();

    public ShapelessRecipe(ItemStack result, Material... ingredients) {
        this.result = result;
        for (Material m : ingredients) this.ingredients.add(new ItemStack(m));
    }

    public ItemStack getResult() {
        return result;
    }

    public List<ItemStack> getIngredientList() {
        return new ArrayList<>(ingredients);
    }
}
