// Stand-in for the Bukkit API (not served by any registry here): only what the plug-in and the stand-in server call.
package org.bukkit;

import java.io.File;

public class World {
    private final File folder;

    public World(File folder) {
        this.folder = folder;
    }

    public File getWorldFolder() {
        return folder;
    }
}
