/*
 * Contract for a crafting check: test(inventory, world) comes from BiPredicate, and toJSON and
 * loadJSON default to version 1 by forwarding to the versioned methods each implementation
 * supplies.
 */
package rege.rege.minecraftmod.craftden1al.util;

import com.google.gson.JsonElement;

import java.util.function.BiPredicate;

import org.bukkit.World;
import org.bukkit.inventory.CraftingInventory;

import rege.rege.misc.craftden1al.util.serial.JsonSerializable;

public interface Condition extends BiPredicate<CraftingInventory, World>, JsonSerializable {
    public Condition copy();
    
    public default JsonElement toJSON() {
        return this.toVersionedJSON(0x00000001);
    }
    public abstract JsonElement toVersionedJSON(long verArg);
    
    public default Object loadJSON(JsonElement json) {
        return this.loadVersionedJSON(0x00000001, json);
    }
    public abstract Object loadVersionedJSON(long verArg, JsonElement json);
}
