/*
 * Loads one match pattern from a JSON array and tests it against recipes. Slots are read in order
 * as condition, ingredients, result, then width and height, and a null slot leaves that part
 * unchecked. Shaped ingredients are compared cell by cell row after row, shapeless ones are paired
 * off in any order, and results are compared by type, amount and durability.
 */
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

import rege.rege.minecraftmod.craftden1al.CraftDen1al;
import rege.rege.minecraftmod.craftden1al.util.serial.ItemStackSerialize;
import standin.StandInServer;

class CraftMatchPatternTest {
    static final Server SERVER = new Server(Collections.emptyList());

    static boolean matches(String json, Recipe r) {
        CraftMatchPattern p = new CraftMatchPattern(SERVER);
        p.loadJSON(JsonParser.parseString(json));
        return p.matches(r);
    }

    @Test
    void unknownConditionTypeReplacesTheConditionWithNull() {
        CraftDen1al.getEnabledState(); // the plug-in class registers the built-in conditions
        CraftMatchPattern p = new CraftMatchPattern(SERVER);
        p.loadJSON(JsonParser.parseString("[{\"type\": \"rege_s_simple_datapack:any\", \"data\": []}]"));
        assertNotNull(p.getCond());
        // An unknown condition type is reported under the condition field, and the earlier
        // condition is replaced by null instead of kept.
        assertTrue(p.loadJSON(JsonParser.parseString("[{\"type\": \"test:unknown\", \"data\": []}]"))
                .containsKey(CraftMatchPattern.FIELD_COND));
        assertNull(p.getCond());
    }

    @Test
    void shapedSizeLeavesANullWidthOrHeightOpen() {
        // STICKS is one cell wide and two tall; a null width or height accepts any value, and a
        // shapeless recipe fails any shaped size.
        assertTrue(matches("[null, null, null, 1, 2]", StandInServer.STICKS));
        assertTrue(matches("[null, null, null, null, 2]", StandInServer.STICKS));
        assertTrue(matches("[null, null, null, 1, null]", StandInServer.STICKS));
        assertFalse(matches("[null, null, null, 2, null]", StandInServer.STICKS));
        assertFalse(matches("[null, null, null, null, 3]", StandInServer.STICKS));
        assertFalse(matches("[null, null, null, 1, 2]", StandInServer.FLINT_AND_STEEL));
    }

    @Test
    void shapedIngredientsMatchByPositionWithRaggedRowsAndBlankCells() {
        ShapedRecipe ragged = new ShapedRecipe(new ItemStack(Material.STONE), "ab", "c")
                .setIngredient('a', Material.WOOD).setIngredient('b', Material.LOG).setIngredient('c', Material.STICK);
        // Rows are not padded to the widest row, so the second row's single cell follows directly
        // as the third entry.
        assertTrue(matches("[null, [5, 17, 280], null, 2, 2]", ragged));
        assertFalse(matches("[null, [5, 17, null, 280], null]", ragged));
        // Swapping the first two ids breaks the match, so cell order counts.
        assertFalse(matches("[null, [17, 5, 280], null]", ragged));
        // A null entry matches the blank center of "c c" at index 4; at index 8 it meets
        // cobblestone and fails.
        assertTrue(matches("[null, [4, 4, 4, 4, null, 4, 4, 4, 4], null]", StandInServer.FURNACE));
        assertFalse(matches("[null, [4, 4, 4, 4, 4, 4, 4, 4, null], null]", StandInServer.FURNACE));
    }

    @Test
    void emptySizeAdmitsOnlyShapelessRecipes() {
        // A fourth slot that is null, with no height after it, admits only shapeless recipes.
        assertTrue(matches("[null, null, null, null]", StandInServer.FLINT_AND_STEEL));
        assertFalse(matches("[null, null, null, null]", StandInServer.STICKS));
    }

    @Test
    void shapelessIngredientsPairOffOneByOne() {
        // Order does not matter, but each listed item must take a distinct ingredient and the
        // counts must agree, so a missing, extra or repeated item fails.
        assertTrue(matches("[null, [318, 265], null]", StandInServer.FLINT_AND_STEEL));
        assertFalse(matches("[null, [265], null]", StandInServer.FLINT_AND_STEEL));
        assertFalse(matches("[null, [265, 318, 318], null]", StandInServer.FLINT_AND_STEEL));
        assertFalse(matches("[null, [265, 265], null]", StandInServer.FLINT_AND_STEEL));
    }

    @Test
    void resultMatchesByTypeAmountAndDurability() {
        assertTrue(matches("[null, null, {\"id\": 280, \"count\": 4}]", StandInServer.STICKS));
        // Without count the amount is not four, so the sticks result fails; amount is compared
        // even when left out.
        assertFalse(matches("[null, null, {\"id\": 280}]", StandInServer.STICKS));
        assertFalse(matches("[null, null, {\"id\": 280, \"count\": 4, \"dv\": 1}]", StandInServer.STICKS));
        assertFalse(matches("[null, null, {\"id\": 5, \"count\": 4}]", StandInServer.STICKS));
        // A bare id stands for one item with durability 0, which matches the flint and steel
        // result.
        assertTrue(matches("[null, null, 259]", StandInServer.FLINT_AND_STEEL));
        assertFalse(matches("[null, null, 280]", StandInServer.FLINT_AND_STEEL));
    }

    @Test
    void itemsReadFromIdNameOrObject() {
        // An item can be given as a numeric id, a name with or without the namespace, or an object
        // whose id may itself be a name.
        ItemStack byId = ItemStackSerialize.fromJSON(JsonParser.parseString("1"), SERVER);
        ItemStack byName = ItemStackSerialize.fromJSON(JsonParser.parseString("\"minecraft:stone\""), SERVER);
        ItemStack byObject = ItemStackSerialize.fromJSON(
                JsonParser.parseString("{\"id\": \"stone\", \"count\": 3, \"dv\": 2}"), SERVER);
        assertTrue(CraftMatchPattern.sameItm(new ItemStack(Material.STONE), byId));
        assertTrue(CraftMatchPattern.sameItm(new ItemStack(Material.STONE), byName));
        assertTrue(CraftMatchPattern.sameItm(new ItemStack(Material.STONE, 3, (short) 2), byObject));
        // An id or name with no material gives null, including inside an object.
        assertNull(ItemStackSerialize.fromJSON(JsonParser.parseString("2"), SERVER));
        assertNull(ItemStackSerialize.fromJSON(JsonParser.parseString("\"minecraft:nothing\""), SERVER));
        assertNull(ItemStackSerialize.fromJSON(JsonParser.parseString("{\"id\": 2, \"count\": 3}"), SERVER));
    }
}
