/*
 * Listens for crafting events and clears the crafting result when the crafter's world config
 * refuses the recipe.
 */
package rege.rege.minecraftmod.craftden1al.listener;

import org.bukkit.entity.HumanEntity;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.inventory.CraftItemEvent;
import org.bukkit.inventory.Recipe;

import rege.rege.minecraftmod.craftden1al.CraftDen1al;
import rege.rege.minecraftmod.craftden1al.util.CraftDenialConfig;

public class CraftListener implements Listener {
    @EventHandler
    public void onCraft(final CraftItemEvent e) {
        // No activate if disabled
        if (!Boolean.TRUE.equals(CraftDen1al.getEnabledState())) return;
        
        HumanEntity p = e.getWhoClicked();
        Recipe r = e.getRecipe();
        // Nothing to check without a crafter and a recipe
        if (p == null || r == null) return;
        
        CraftDenialConfig cfg = CraftDen1al.getConfigByWorld(p.getWorld());
        // No active config in this world
        if (cfg == null) return;
        
        if (!cfg.allows(r, e.getInventory(), p.getWorld())) {
            // Emptying the result slot is the only way a refusal is applied; the event is not
            // cancelled.
            e.getInventory().setResult(null);
        }
    }
}
