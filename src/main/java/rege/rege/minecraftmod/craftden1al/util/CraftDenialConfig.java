/*
 * Per-world crafting rule set in which an ordered list of CraftMatchPattern entries and a mode
 * flag decide whether a recipe may be crafted. allows scans the patterns in order, and the first
 * pattern that matches the recipe and whose condition is absent or passes settles the answer; if
 * there is none, the mode's default applies. The config holds a Server that it hands to every
 * pattern it creates. It round-trips through JSON as a versioned object, and a bare array of
 * patterns is also accepted on load.
 */
package rege.rege.minecraftmod.craftden1al.util;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;

import org.bukkit.Server;
import org.bukkit.World;
import org.bukkit.inventory.CraftingInventory;
import org.bukkit.inventory.Recipe;

import rege.rege.misc.craftden1al.helper.VerifyJson;
import rege.rege.misc.craftden1al.util.serial.IterableSerialize;
import rege.rege.misc.craftden1al.util.serial.JsonSerializable;

// Versions are longs: the high 32 bits hold the major part, the low 32 bits the minor part
public class CraftDenialConfig implements JsonSerializable {
    public static final long CURRENT_VERSION = 0x00000001;
    
    /**
     * Reflective handles used as keys in the status map loadJSON returns.
     */
    public static final Field FIELD_DENYMODE;
    public static final Field FIELD_PATTERNS;
    
    static {
        Field fd = null, fp = null;
        for (Field f: CraftDenialConfig.class.getDeclaredFields()) {
            if (fd==null && f.getName().equals("denyMode")) fd = f;
            else if (fp==null && f.getName().equals("patterns")) fp = f;
        }
        FIELD_DENYMODE = fd;
        FIELD_PATTERNS = fp;
        assert(FIELD_DENYMODE != null);
        assert(FIELD_PATTERNS != null);
    }
    
    public boolean denyMode = true;   // true: matching patterns deny; false: only matching patterns allow
    
    /**
     * Handed to each CraftMatchPattern built during loading, and shared as the same reference by
     * copy().
     */
    private Server registry; // Constructor Dependency Injection
    public CraftDenialConfig(Server s) {
        this.registry = s;
    }
    
    private ArrayList<CraftMatchPattern> patterns = new ArrayList<>();
    /**
     * Returns copies, skipping null slots, so callers never hold the stored patterns.
     */
    public ArrayList<CraftMatchPattern> getPatterns() {
        ArrayList<CraftMatchPattern> ret = new ArrayList<>();
        for (CraftMatchPattern p: patterns) if (p != null) ret.add(p.copy());
        return ret;
    }
    /**
     * Stores copies of the non-null inputs and returns copies of the previous list.
     */
    public ArrayList<CraftMatchPattern> setPatterns(Iterable<? extends CraftMatchPattern> itr) {
        ArrayList<CraftMatchPattern> old = getPatterns();
            
        this.patterns.clear();
        for (CraftMatchPattern pt: itr) {
            if (pt == null) continue;
            this.patterns.add(pt.copy());
        }
        
        return old;
    }
    
    public boolean allows(Recipe r, CraftingInventory inv, World w) {
        // Example in deny mode with patterns [A with a failing condition, B with no condition],
        // both matching: A does not deny, so the scan moves on and B returns false.
        if (this.denyMode) {
            /// Deny mode
            // any pattern matches means should be denied
            for (CraftMatchPattern p: this.getPatterns()) {
                if (p.matches(r)) {
                    Condition c = p.getCond();
                    if (c == null || c.test(inv, w)) return false;
                }
            }
            // No match means allow it
            return true;
        } else {
            /// Allow mode
            // any pattern matches means can be allowed
            for (CraftMatchPattern p: this.getPatterns()) {
                // Example in allow mode: a matching pattern whose condition fails grants nothing,
                // and the scan continues to later patterns.
                if (p.matches(r)) {
                    Condition c = p.getCond();
                    if (c == null || c.test(inv, w)) return true;
                }
            }
            // No match means deny it
            return false;
        }
    }
    
    public CraftDenialConfig copy() {
        // The Server is shared, while the patterns are copied.
        CraftDenialConfig ret = new CraftDenialConfig(registry);
        ret.denyMode = this.denyMode;
        ret.setPatterns(this.getPatterns());
        return ret;
    }
    
    
    public JsonElement toJSON() {
        return this.toVersionedJSON(CraftDenialConfig.CURRENT_VERSION);
    }
    public JsonElement toVersionedJSON(long verArg) {
        // Only major part 0 is supported; minor 0 is treated as 1 and any other minor throws.
        if ((int)(verArg >> 32) == 0) {
            switch((int)verArg) {
            case 0:
                return this.toVersionedJSON(1);
            case 1:
                JsonObject ret = new JsonObject();
                
                // Always writes version 1, which loadJSON's version heuristic reads back.
                ret.addProperty("version", 1);
                
                ret.addProperty("deny_mode", this.denyMode);
                
                ret.add("patterns", IterableSerialize.toJSON(this.getPatterns()) );
                
                return ret;
            }
        }
        throw new IllegalArgumentException("Version "+verArg+" is not supported");
    }
    /**
     * version can be null for loadJSON.
     * That will try to match json as JsonObject with its version field.
     * Else, try to match json as JsonArray specially
     * @return status of fields loaded, inspect what has been updated with JSON
     */
    public HashMap<Field, Boolean> loadJSON(JsonElement json, Long version) {
        // Example: {"version": 0} is forwarded as 0 and then aliased to 1. An object with no
        // version, or one whose version isn't read as a long, and any non-object input are all
        // treated as 1.
        if (version == null) {
            // Try heuristics
            if (json.isJsonObject()) {
                JsonObject obj = json.getAsJsonObject();
                return loadJSON(json, obj.has("version")? VerifyJson.OfOptionalLong.long_(obj.get("version")).orElse(1L) : 1L);
            } else {
                return loadJSON(json, 1L);
            }
        }
        
        // A non-zero major part, e.g. version 0x100000001, or a minor part other than 0 and 1 ends
        // in IllegalArgumentException.
        if ((int)(version >> 32) == 0) {
            switch((int)(long)version) {
            case 0:
                return this.loadJSON(json, 1L);
            case 1:
                HashMap<Field, Boolean> ret = new HashMap<>();
                if (json.isJsonObject()) {
                    // try pick out every key-value
                    JsonObject obj = json.getAsJsonObject();
                    
                    if (obj.has("deny_mode")) {
                        Boolean mode = VerifyJson.Of.boolean_(obj.get("deny_mode"));
                        if (mode != null) {
                            // Reports true only when the mode actually changed; a non-boolean
                            // value leaves both the mode and the report untouched.
                            ret.put(CraftDenialConfig.FIELD_DENYMODE, this.denyMode != mode);
                            this.denyMode = mode;
                        }
                    }
                    if (obj.has("patterns")) {
                        JsonArray array = VerifyJson.Of.array(obj.get("patterns"));
                        if (array != null) {
                            // Each element is loaded into a fresh pattern at version 1; a pattern
                            // whose load reports no fields becomes null and is dropped by
                            // setPatterns.
                            ArrayList<CraftMatchPattern> list = IterableSerialize.<CraftMatchPattern, ArrayList<CraftMatchPattern>>fromJSON(array, ele -> {
                                CraftMatchPattern pat = new CraftMatchPattern(this.registry);
                                return pat.loadVersionedJSON(1L, ele).isEmpty()? null : pat;
                            }, ArrayList::new, false);
                            this.setPatterns(list);
                            // Patterns are replaced wholesale and flagged whenever the key holds
                            // an array, so an empty array clears every pattern.
                            ret.put(CraftDenialConfig.FIELD_PATTERNS, true);
                        }
                    }
                } else if (json.isJsonArray()) {
                    // try serialize-array
                    JsonArray array = json.getAsJsonArray();
                    // The bare-array form sets only the patterns, and deny_mode keeps its current
                    // value.
                    ArrayList<CraftMatchPattern> list = IterableSerialize.<CraftMatchPattern, ArrayList<CraftMatchPattern>>fromJSON(array, ele -> {
                        CraftMatchPattern pat = new CraftMatchPattern(this.registry);
                        return pat.loadVersionedJSON(1L, ele).isEmpty()? null : pat;
                    }, ArrayList::new, false);
                    this.setPatterns(list);
                    ret.put(CraftDenialConfig.FIELD_PATTERNS, true);
                }
                // For JSON that is neither an object nor an array, nothing changes and the map
                // comes back empty.
                return ret;
            }
        }
        throw new IllegalArgumentException("Version "+version+" is not supported");
    }
}
