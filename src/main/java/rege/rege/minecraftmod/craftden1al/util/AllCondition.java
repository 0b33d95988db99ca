/*
 * Condition that passes only when every nested condition passes. The nested list is loaded from
 * and saved to JSON as an array of {type, data} objects resolved through ConditionRegistry. Its
 * static initializer registers the class under its identifier, with a loader that builds an
 * instance and fills it via loadVersionedJSON, so the class must be loaded before any config parse
 * can name it. Sub-conditions are defensively copied on every get, set and copy.
 */
package rege.rege.minecraftmod.craftden1al.util;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.NoSuchElementException;

import org.bukkit.World;
import org.bukkit.inventory.CraftingInventory;

import rege.rege.misc.craftden1al.helper.VerifyJson;
import rege.rege.misc.craftden1al.util.serial.IterableSerialize;

public class AllCondition implements Condition {
    /**
     * Reflective handle on subconds, used as the key that reports this field in the map
     * loadVersionedJSON returns.
     */
    public static final Field FIELD_SUBCONDS;
    
    static {
        Field fc = null;
        for (Field f: AllCondition.class.getDeclaredFields()) {
            if (fc==null && f.getName().equals("subconds")) fc = f;
        }
        FIELD_SUBCONDS = fc;
        assert(FIELD_SUBCONDS != null);
        // Register this
        ConditionRegistry.register(
            new ConditionRegistry<AllCondition>(AllCondition.class, "rege_s_simple_datapack:all"),
            (v,json) -> {
                AllCondition ins = new AllCondition();
                ins.loadVersionedJSON(v, json);
                return ins;
            }
        );
    }
    
    private ArrayList<Condition> subconds = new ArrayList<>();
    
    /**
     * Returns copies made by each element's copy, so callers can't change the stored list.
     */
    public ArrayList<Condition> getSubconds() {
        ArrayList<Condition> ret = new ArrayList<>();
        for (Condition c: this.subconds) ret.add(c.copy());
        return ret;
    }
    
    /**
     * Null entries are skipped, and the returned list holds copies of the previous contents.
     */
    public ArrayList<Condition> setSubconds(Iterable<? extends Condition> itr) {
        ArrayList<Condition> old = getSubconds();
        
        this.subconds.clear();
        for (Condition cond: itr) {
            if (cond != null) this.subconds.add(cond.copy());
        }
        
        return old;
    }
    
    public AllCondition copy() {
        AllCondition ret = new AllCondition();
        // getSubconds already copies and setSubconds copies again, so each nested condition is
        // copied twice.
        ret.setSubconds( this.getSubconds() );
        return ret;
    }
    
    public JsonElement toVersionedJSON(long verArg) {
        // Only major part 0 is accepted, and minor 0 is an alias for 1; 0x100000001 or minor 2
        // both reach the exception below.
        if ((int)(verArg >> 32) == 0) {
            switch((int)verArg) {
            case 0x00000000:
                return this.toVersionedJSON(0x00000001);
            case 0x00000001:
                // Each sub-condition becomes a {type, data} object from ConditionRegistry.toJSON,
                // the shape loadVersionedJSON reads back; an unregistered class fails there.
                return IterableSerialize.toJSON(this.getSubconds(), cond -> ConditionRegistry.toJSON(0x00000001, cond));
            }
        }
        throw new IllegalArgumentException("Version "+verArg+" is not supported");
    }
    public HashMap<Field, Boolean> loadJSON(JsonElement json) {
        return this.loadVersionedJSON(0x00000001, json);
    }
    public HashMap<Field, Boolean> loadVersionedJSON(long verArg, JsonElement json) {
        if ((int)(verArg >> 32) == 0) {
            switch((int)verArg) {
            case 0x00000000:
                return this.loadVersionedJSON(0x00000001, json);
            case 0x00000001:
                HashMap<Field, Boolean> ret = new HashMap<>();
                
                JsonArray arr = VerifyJson.Of.array(json);
                // A non-array leaves the current sub-conditions untouched and reports no fields
                // loaded.
                if (arr == null) return ret;
                
                // Elements that are not objects, lack a string type or a data key, or name an
                // unknown type become null and are later dropped by setSubconds; nested entries
                // are always read at version 1, whatever verArg was.
                ArrayList<Condition> conds = IterableSerialize.<Condition, ArrayList<Condition>>fromJSON(arr, ele -> {
                    if (!ele.isJsonObject()) return null;
                    JsonObject obj = ele.getAsJsonObject();
                    
                    if (!obj.has("type") || !obj.get("type").isJsonPrimitive() || !obj.get("type").getAsJsonPrimitive().isString() || !obj.has("data")) return null;
                    try {
                        return ConditionRegistry.fromJSON( obj.get("type").getAsString(), 1, obj.get("data") );
                    } catch(NoSuchElementException xx) {
                        return null;
                    }
                }, ArrayList::new, false);
                
                this.setSubconds(conds);
                // Marked true whenever an array was given, even if none of its entries were
                // usable.
                ret.put(FIELD_SUBCONDS, true);
                return ret;
            }
        }
        throw new IllegalArgumentException("Version "+verArg+" is not supported");
    }
    
    /**
     * An empty list passes because no failing condition is found; evaluation stops at the first
     * failure.
     */
    public boolean test(CraftingInventory inv, World world) {
        for (Condition cond: this.getSubconds()) {
            if (!cond.test(inv, world)) return false;
        }
        return true;
    }
}
