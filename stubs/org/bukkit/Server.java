// Stand-in for the Bukkit API (not served by any registry here): only what the plug-in and the stand-in server call.
package org.bukkit;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.plugin.PluginManager;

public class Server {
    private final List<World> worlds;
    private final PluginManager pluginManager = new PluginManager();
    private final UnsafeValues unsafe = new UnsafeValues();

    public Server(List<World> worlds) {
        this.worlds = new ArrayList<>(worlds);
    }

    public List<World> getWorlds() {
        return new ArrayList<>(worlds);
    }

    public PluginManager getPluginManager() {
        return pluginManager;
    }

    public UnsafeValues getUnsafe() {
        return unsafe;
    }
}
