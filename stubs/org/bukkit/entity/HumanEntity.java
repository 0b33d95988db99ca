// Stand-in for the Bukkit API (not served by any registry here): only what the plug-in and the stand-in server call.
package org.bukkit.entity;

import org.bukkit.World;

public class HumanEntity {
    private final World world;

    public HumanEntity(World world) {
        this.world = world;
    }

    public World getWorld() {
        return world;
    }
}
