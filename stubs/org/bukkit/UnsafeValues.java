// Stand-in for the Bukkit API (not served by any registry here): only what the plug-in and the stand-in server call.
package org.bukkit;

public class UnsafeValues {
    /**
     * Takes a material's name with or without the "minecraft:" namespace; null if none has it.
     */
    public Material getMaterialFromInternalName(String name) {
        String key = name.startsWith("minecraft:") ? name.substring("minecraft:".length()) : name;
        for (Material m : Material.values()) {
            if (m.name().equalsIgnoreCase(key)) return m;
        }
        return null;
    }
}
