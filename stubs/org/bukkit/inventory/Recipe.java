// Stand-in for the Bukkit API (not served by any registry here): only what the plug-in and the stand-in server call.
package org.bukkit.inventory;

public interface Recipe {
    ItemStack getResult();
}
