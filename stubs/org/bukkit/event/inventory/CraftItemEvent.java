// Stand-in for the Bukkit API (not served by any registry here): only what the plug-in and the stand-in server call.
package org.bukkit.event.inventory;

import org.bukkit.entity.HumanEntity;
import org.bukkit.event.Event;
import org.bukkit.inventory.CraftingInventory;
import org.bukkit.inventory.Recipe;

public class CraftItemEvent extends Event {
    private final HumanEntity whoClicked;
    private final Recipe recipe;
    private final CraftingInventory inventory;

    public CraftItemEvent(HumanEntity whoClicked, Recipe recipe, CraftingInventory inventory) {
        this.whoClicked = whoClicked;
        this.recipe = recipe;
        this.inventory = inventory;
    }

    public HumanEntity getWhoClicked() {
        return whoClicked;
    }

    public Recipe getRecipe() {
        return recipe;
    }

    public CraftingInventory getInventory() {
        return inventory;
    }
}
