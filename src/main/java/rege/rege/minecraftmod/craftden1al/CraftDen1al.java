/*
 * Plugin entry point that keeps one CraftDenialConfig per World in a weakly keyed static map and
 * exposes it to the crafting listener. On enable it marks the plugin active and loads each loaded
 * world's craftden1al.json from the world folder into that map through getOrReadConfig. It logs
 * each world's deny mode and pattern count, then registers CraftListener. The listener looks
 * configs up with getConfigByWorld and checks getEnabledState on every event, so onDisable only
 * flips the flag and leaves the map as it is.
 */
package rege.rege.minecraftmod.craftden1al;

import com.google.gson.JsonParser;
import com.google.gson.JsonSyntaxException;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.util.HashSet;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.logging.Logger;

import org.bukkit.Server;
import org.bukkit.World;
import org.bukkit.plugin.java.JavaPlugin;

import rege.rege.minecraftmod.craftden1al.listener.CraftListener;
import rege.rege.minecraftmod.craftden1al.util.AllCondition;
import rege.rege.minecraftmod.craftden1al.util.AnyCondition;
import rege.rege.minecraftmod.craftden1al.util.CraftDenialConfig;

public class CraftDen1al extends JavaPlugin {
    public static final Logger LOGGER = Logger.getLogger(CraftDen1al.class.getName());
    
    /**
     * Weak keys let a World's entry disappear once the server no longer holds that World object.
     */
    private static final WeakHashMap<World, CraftDenialConfig> WORLD_HOLDING_CONFIGS = new WeakHashMap<>();
    
    /**
     * Stays null until the first onEnable; the listener treats null the same as false.
     */
    private static Boolean enabled = null;
    
    static {
        // instantiate the built-in conditions before any config is parsed
        new AllCondition();
        new AnyCondition();
    }
    
    /**
     * Returns the cached config or caches a fresh default one without reading any file; a null
     * world yields null and caches nothing.
     */
    public static CraftDenialConfig getOrGenConfig(World w, Server s) {
        if (w == null) return null;
        if (WORLD_HOLDING_CONFIGS.containsKey(w)) return WORLD_HOLDING_CONFIGS.get(w);
        
        CraftDenialConfig ins = new CraftDenialConfig(s);
        WORLD_HOLDING_CONFIGS.put(w, ins);
        return ins;
    }
    
    /**
     * The file is read only when the world has no cached config, so a config created earlier by
     * getOrGenConfig is returned as is.
     */
    public static CraftDenialConfig getOrReadConfig(World w, Server s) throws IOException {
        if (w == null) return null;
        if (WORLD_HOLDING_CONFIGS.containsKey(w)) return WORLD_HOLDING_CONFIGS.get(w);
        
        CraftDenialConfig ins = new CraftDenialConfig(s);
        try {
            // A missing file raises FileNotFoundException, caught below, so the world keeps the
            // default config: deny mode with no patterns, which allows every recipe.
            FileReader r = new FileReader(new File(w.getWorldFolder(), "craftden1al.json"));
            StringBuilder build = new StringBuilder();
            for (int c; (c = r.read()) != -1;) build.append((char)c);
            r.close();
            
            // Passing a null version makes loadJSON pick the version from the JSON itself.
            ins.loadJSON(new JsonParser().parse(build.toString()), null);
        } catch(JsonSyntaxException x) {
            LOGGER.warning("Incorrect JSON syntax of craftden1al.json, giving up loading:" + x);
        } catch(FileNotFoundException x) {
        } catch(IllegalStateException x) {
        }
        // Reached after a successful load and after any of the three caught failures, so a world
        // with a malformed or absent file is still cached and is not read again while it stays in
        // the map.
        WORLD_HOLDING_CONFIGS.put(w, ins);
        return ins;
    }
    
    public static CraftDenialConfig getConfigByWorld(World w) {
        for (Map.Entry<World, CraftDenialConfig> e: WORLD_HOLDING_CONFIGS.entrySet()) {
            // Matches by reference identity, walking every entry rather than using the map's own
            // lookup.
            if (e.getKey() == w) return e.getValue();
        }
        return null;
    }
    
    /**
     * Both accessors return snapshots, so callers can't alter the map through them.
     */
    public static HashSet<World> getWorlds() {
        return new HashSet<>(WORLD_HOLDING_CONFIGS.keySet());
    }
    public static HashSet<CraftDenialConfig> getConfigs() {
        return new HashSet<>(WORLD_HOLDING_CONFIGS.values());
    }
    
    public static Boolean getEnabledState() {
        return enabled;
    }
    
    @Override
    public void onEnable() {
        enabled = true;
        for (World w: this.getServer().getWorlds()) {
            try {
                CraftDenialConfig ins = getOrReadConfig(w, this.getServer());
                LOGGER.info("Loaded craftden1al.json in " + w.getWorldFolder() + ": denyMode=" + ins.denyMode + ", " + ins.getPatterns().size() + " pattern(s)");
            } catch(IOException x) {
                // Any other read failure aborts enabling as an unchecked exception.
                throw new RuntimeException(x);
            }
        }
        // Registered only after every current world has its config, so early events find configs
        // in place.
        this.getServer().getPluginManager().registerEvents(new CraftListener(), this);
    }
    
    @Override
    public void onDisable() {
        enabled = false;
    }
}
