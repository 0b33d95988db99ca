package rege.rege.minecraftmod.craftden1al;

import static org.junit.jupiter.api.Assertions.*;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.logging.Handler;
import java.util.logging.Level;
import java.util.logging.LogRecord;

import org.bukkit.Server;
import org.bukkit.World;
import org.bukkit.inventory.Recipe;
import org.bukkit.plugin.java.JavaPlugin;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import rege.rege.minecraftmod.craftden1al.util.CraftDenialConfig;
import standin.StandInServer;

class CraftDen1alTest {
    static final String DENY_STICKS = "{\"patterns\": [[null, [5, 5], null]]}";

    @TempDir
    Path dir;
    Server server;
    JavaPlugin plugin;

    /**
     * A null json writes no file, so that world has no config to read.
     */
    World world(String name, String json) throws IOException {
        Path folder = Files.createDirectories(dir.resolve(name));
        if (json != null) Files.write(folder.resolve("craftden1al.json"), json.getBytes(StandardCharsets.UTF_8));
        return new World(folder.toFile());
    }

    void enable(World... worlds) throws Exception {
        server = new Server(Arrays.asList(worlds));
        plugin = StandInServer.load(server);
        plugin.onEnable();
    }

    /**
     * The crafting result starts as the recipe's result; a null afterwards means the plug-in
     * cleared it.
     */
    boolean allowed(World w, Recipe r) {
        return StandInServer.craft(server, w, r) != null;
    }

    @Test
    void enableReadsEachWorldAndMalformedJsonKeepsTheDefault() throws Exception {
        // The third file stops after an open bracket, so it cannot parse.
        World deny = world("deny", DENY_STICKS), none = world("none", null), bad = world("bad", "{\"patterns\": [");
        List<LogRecord> warnings = new ArrayList<>();
        Handler handler = new Handler() {
            public void publish(LogRecord r) { if (r.getLevel() == Level.WARNING) warnings.add(r); }
            public void flush() {}
            public void close() {}
        };
        // The handler is attached only around enabling and is removed in finally, so later tests
        // see no extra handler on the shared logger.
        CraftDen1al.LOGGER.addHandler(handler);
        try {
            enable(deny, none, bad);
        } finally {
            CraftDen1al.LOGGER.removeHandler(handler);
        }
        // Only the malformed file warns; a world with no file produces no warning.
        assertEquals(1, warnings.size());
        assertFalse(allowed(deny, StandInServer.STICKS));
        assertTrue(allowed(none, StandInServer.STICKS));
        assertTrue(allowed(bad, StandInServer.STICKS));
        // The failed read leaves the default config: deny mode with no patterns, which denies
        // nothing.
        assertTrue(CraftDen1al.getConfigByWorld(bad).denyMode);
        assertTrue(CraftDen1al.getConfigByWorld(bad).getPatterns().isEmpty());
    }

    @Test
    void denyModeClearsOnlyMatchedCrafts() throws Exception {
        World w = world("w", DENY_STICKS);
        enable(w);
        assertNull(StandInServer.craft(server, w, StandInServer.STICKS));
        assertSame(StandInServer.FURNACE.getResult(), StandInServer.craft(server, w, StandInServer.FURNACE));
    }

    @Test
    void allowModeKeepsOnlyMatchedCrafts() throws Exception {
        // With deny_mode false, only crafts that match a pattern keep their result; the furnace
        // and the shapeless recipe match nothing and are cleared.
        World w = world("w", "{\"deny_mode\": false, \"patterns\": [[null, [5, 5], null]]}");
        enable(w);
        assertTrue(allowed(w, StandInServer.STICKS));
        assertFalse(allowed(w, StandInServer.FURNACE));
        assertFalse(allowed(w, StandInServer.FLINT_AND_STEEL));
    }

    @Test
    void disableLeavesEveryCraftAlone() throws Exception {
        World w = world("w", DENY_STICKS);
        enable(w);
        plugin.onDisable();
        assertTrue(allowed(w, StandInServer.STICKS));
    }

    @Test
    void conditionsDecideWhetherAPatternApplies() throws Exception {
        // A bare array at the top level is taken as the pattern list, with a typed condition in
        // the first slot.
        String any = "{\"type\": \"rege_s_simple_datapack:any\", \"data\": []}";
        String all = "{\"type\": \"rege_s_simple_datapack:all\", \"data\": [%s]}";
        World emptyAny = world("emptyAny", "[[" + any + ", [5, 5], null]]");
        World emptyAll = world("emptyAll", "[[" + String.format(all, "") + ", [5, 5], null]]");
        World allOfAny = world("allOfAny", "[[" + String.format(all, any) + ", [5, 5], null]]");
        enable(emptyAny, emptyAll, allOfAny);
        // An empty "any" never holds, an empty "all" always holds, and "all" over an empty "any"
        // fails, so only the emptyAll pattern applies and denies sticks.
        assertTrue(allowed(emptyAny, StandInServer.STICKS));
        assertFalse(allowed(emptyAll, StandInServer.STICKS));
        assertTrue(allowed(allOfAny, StandInServer.STICKS));
    }

    @Test
    void staticCalls() throws Exception {
        World w = world("w", DENY_STICKS);
        Server s = new Server(Arrays.asList(w));
        // No lookup has happened for this new world object yet, so nothing is stored for it.
        assertNull(CraftDen1al.getConfigByWorld(w));
        // The generated config ignores the file on disk: deny mode with no patterns, even though
        // the file denies sticks.
        CraftDenialConfig generated = CraftDen1al.getOrGenConfig(w, s);
        assertTrue(generated.denyMode);
        assertTrue(generated.getPatterns().isEmpty());
        assertSame(generated, CraftDen1al.getOrGenConfig(w, s));
        // Once a config is stored, reading returns that same object rather than loading the file
        // again.
        assertSame(generated, CraftDen1al.getOrReadConfig(w, s));

        HashSet<World> worlds = CraftDen1al.getWorlds();
        HashSet<CraftDenialConfig> configs = CraftDen1al.getConfigs();
        // The returned sets are copies; clearing them leaves the plug-in's own state intact, and a
        // world added later does not appear in the old copy.
        worlds.clear();
        configs.clear();
        assertTrue(CraftDen1al.getWorlds().contains(w));
        assertTrue(CraftDen1al.getConfigs().contains(generated));
        World later = world("later", null);
        CraftDen1al.getOrGenConfig(later, s);
        assertTrue(worlds.isEmpty());
        assertTrue(CraftDen1al.getWorlds().contains(later));
    }
}
