package rege.rege.minecraftmod.craftden1al.util;

import static org.junit.jupiter.api.Assertions.*;

import com.google.gson.JsonParser;

import java.util.Collections;

import org.bukkit.Material;
import org.bukkit.Server;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.Recipe;
import org.bukkit.inventory.ShapedRecipe;
import org.junit.jupiter.api.Test;

import standin.StandInServer;

class CraftDenialConfigTest {
    static final Server SERVER = new Server(Collections.emptyList());

    static CraftDenialConfig load(String json) {
        CraftDenialConfig cfg = new CraftDenialConfig(SERVER);
        // The second argument is passed as null in every load here.
        cfg.loadJSON(JsonParser.parseString(json), null);
        return cfg;
    }

    @Test
    void versions() {
        assertFalse(load("{\"deny_mode\": false}").denyMode);
        // Both a missing version and version 0 are accepted.
        assertFalse(load("{\"version\": 0, \"deny_mode\": false}").denyMode);
        assertThrows(IllegalArgumentException.class, () -> load("{\"version\": 2}"));
        // 4294967297 is 2^32 + 1, whose low 32 bits would read as 1; it must be rejected rather
        // than wrap to a valid version.
        assertThrows(IllegalArgumentException.class, () -> load("{\"version\": 4294967297}"));
    }

    @Test
    void bareArrayIsThePatternListAndPatternsThatLoadNothingAreDropped() {
        CraftDenialConfig cfg = load("{\"deny_mode\": false}");
        // A bare array replaces only the pattern list, so deny_mode false from the first load
        // stays; the empty array, the string and the object each load nothing and are dropped,
        // leaving one pattern.
        cfg.loadJSON(JsonParser.parseString("[[null, [5, 5], null], [], \"x\", {}]"), null);
        assertFalse(cfg.denyMode);
        assertEquals(1, cfg.getPatterns().size());
        assertTrue(cfg.allows(StandInServer.STICKS, null, null));
        assertFalse(cfg.allows(StandInServer.FURNACE, null, null));
    }

    @Test
    void writtenConfigLoadsBackDenyingTheSameCrafts() {
        // The first pattern is a furnace grid of id 4 with a blank center, an object result of id
        // 61 with durability 0, and a 3 by 3 size; the second is shapeless with a bare-id result.
        CraftDenialConfig written = load("{\"patterns\": ["
                + "[null, [4, 4, 4, 4, null, 4, 4, 4, 4], {\"id\": 61, \"count\": 1, \"dv\": 0}, 3, 3],"
                + "[null, [265, 318], 259, null]]}");
        CraftDenialConfig read = new CraftDenialConfig(SERVER);
        read.loadJSON(JsonParser.parseString(written.toJSON().toString()), null);
        ShapedRecipe otherFurnace = new ShapedRecipe(new ItemStack(Material.FURNACE, 1, (short) 3), "ccc", "c c", "ccc")
                .setIngredient('c', Material.COBBLESTONE);
        for (Recipe r : new Recipe[] {StandInServer.STICKS, StandInServer.FURNACE, StandInServer.FLINT_AND_STEEL, otherFurnace}) {
            assertEquals(written.allows(r, null, null), read.allows(r, null, null));
        }
        assertFalse(read.allows(StandInServer.FURNACE, null, null));
        assertFalse(read.allows(StandInServer.FLINT_AND_STEEL, null, null));
        assertTrue(read.allows(otherFurnace, null, null));
    }
}
