// Stand-in for the Bukkit API (not served by any registry here): only what the plug-in and the stand-in server call.
package org.bukkit;

public enum Material {
    AIR(0), STONE(1), COBBLESTONE(4), WOOD(5), LOG(17), FURNACE(61),
    FLINT_AND_STEEL(259), IRON_INGOT(265), STICK(280), FLINT(318);

    private final int id;

    Material(int id) {
        this.id = id;
    }

    public int getId() {
        return id;
    }

    public static Material getMaterial(int id) {
        for (Material m : values()) {
            if (m.id == id) return m;
        }
        return null;
    }
}
