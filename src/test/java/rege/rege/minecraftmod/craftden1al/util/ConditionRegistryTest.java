/*
 * Checks the shared condition registry once the plug-in class has registered the built-in
 * conditions.
 */
package rege.rege.minecraftmod.craftden1al.util;

import static org.junit.jupiter.api.Assertions.*;

import com.google.gson.JsonArray;

import org.junit.jupiter.api.Test;

import rege.rege.minecraftmod.craftden1al.CraftDen1al;

class ConditionRegistryTest {
    /**
     * An abstract type that is never registered, used only as a class key.
     */
    abstract static class Other implements Condition {
    }

    @Test
    void refusesASecondRegistrationOfAClassOrAnIdentifier() {
        CraftDen1al.getEnabledState(); // the plug-in class registers the built-in conditions
        // A class already registered is refused even under a new identifier.
        assertFalse(ConditionRegistry.register(new ConditionRegistry<>(AllCondition.class, "test:all"),
                (v, json) -> new AllCondition()));
        // An identifier already taken is refused even for a new class.
        assertFalse(ConditionRegistry.register(new ConditionRegistry<>(Other.class, "rege_s_simple_datapack:any"),
                (v, json) -> null));
        assertEquals("rege_s_simple_datapack:all", ConditionRegistry.getIdentifier(AllCondition.class));
        assertNull(ConditionRegistry.getIdentifier(Other.class));
        // The registered factory is found by identifier and builds a condition from an empty data
        // array.
        assertTrue(ConditionRegistry.fromJSON("rege_s_simple_datapack:any", 1, new JsonArray()) instanceof AnyCondition);
    }
}
