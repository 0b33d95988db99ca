/*
 * Keeps one CraftDenialConfig per MinecraftServer in a weakly keyed static map. Each entry is
 * filled either with a copy of a process-wide default or from craftden1al.json in the world
 * directory, and saveConfig writes it back and removes it. The default and the fixed flag come
 * from two JVM system properties, read once in the static initializer. Setup hooks call
 * getOrReadConfig, recipe hooks find the config through getConfigByWorld, and after saveConfig a
 * server has no entry until its config is read again.
 */
package rege.rege.minecraftmod.craftden1al;

import com.google.gson.GsonBuilder;
import com.google.gson.JsonParser;
import com.google.gson.JsonSyntaxException;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.util.HashSet;
import java.util.Map;
import java.util.WeakHashMap;

import net.fabricmc.api.ModInitializer;
import net.minecraft.class_102;
import net.minecraft.class_1150;
import net.minecraft.class_795;
import net.minecraft.server.MinecraftServer;

import org.apache.logging.log4j.LogManager;
import org.jetbrains.annotations.ApiStatus;
import org.jetbrains.annotations.Contract;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import rege.rege.minecraftmod.NoMc;
import rege.rege.minecraftmod.craftden1al.util.AllCondition;
import rege.rege.minecraftmod.craftden1al.util.AnyCondition;
import rege.rege.minecraftmod.craftden1al.util.CraftDenialConfig;

public class CraftDen1alMain implements ModInitializer {

    /**
     * System property names built from the class name, for example
     * rege.rege.minecraftmod.craftden1al.CraftDen1alMain.defaultConfig; the static initializer
     * reads both.
     */
    @ApiStatus.Experimental
    public static final @NotNull String DEFAULT_CONFIG_KEY = CraftDen1alMain.class.getName() + ".defaultConfig";
    @ApiStatus.Experimental
    public static final @NotNull String CONFIG_FIXED_KEY = CraftDen1alMain.class.getName() + ".configFixed";

    @ApiStatus.Experimental
    public static final @NotNull CraftDenialConfig DEFAULT_CONFIG;
    /**
     * True when the configFixed property is present with any value, even "false" or empty.
     */
    @ApiStatus.Experimental
    public static final boolean CONFIG_FIXED;

    /**
     * Shared by every static method here; keys are held weakly, so an entry can disappear once its
     * server is no longer referenced elsewhere, even without saveConfig.
     */
    private static final WeakHashMap<@NotNull MinecraftServer, @NotNull CraftDenialConfig> SERVER_HOLDING_CONFIGS = new WeakHashMap<>();

    @Override
    public void onInitialize() {

    }

    @Contract(value = "null -> null; !null -> !null", pure = false)
    public static CraftDenialConfig getOrGenConfig(@Nullable final MinecraftServer server) {

        if (server == null) return null;
        // An existing entry wins, so repeated calls with one server return the same object and
        // call DEFAULT_CONFIG.copy() only once.
        if (SERVER_HOLDING_CONFIGS.containsKey(server)) return SERVER_HOLDING_CONFIGS.get(server);

        final CraftDenialConfig CFG = DEFAULT_CONFIG.copy();
        SERVER_HOLDING_CONFIGS.put(server, CFG);

        return CFG;
    }

    /**
     * Gets or reads a {@link CraftDenialConfig} into {@link #SERVER_HOLDING_CONFIGS}.
     */
    @Contract(value = "null, _ -> null; !null, _ -> !null", pure = false)
    public static CraftDenialConfig getOrReadConfig(@Nullable final MinecraftServer server,
            @Nullable final String worldDirName) throws IOException {

        // With CONFIG_FIXED the file is never opened, and the server gets its existing entry or a
        // default copy.
        if (CONFIG_FIXED) return getOrGenConfig(server);

        if (server == null) return null;
        if (SERVER_HOLDING_CONFIGS.containsKey(server)) return SERVER_HOLDING_CONFIGS.get(server);

        final CraftDenialConfig CFG = DEFAULT_CONFIG.copy();

        try {
            // The world name passed to method_250 is worldDirName, or server.method_2028() when
            // worldDirName is null.
            final FileReader FR = new FileReader(new File(server.method_2979()
                    .method_250(worldDirName == null ? server.method_2028() : worldDirName, false).method_198(),
                    "craftden1al.json"));

            // Reads the whole file one char at a time with FileReader's platform default charset.
            final StringBuilder SB = new StringBuilder();
            int ch;
            while ((ch = FR.read()) != -1) SB.append((char) ch);
            FR.close();

            CFG.loadJSON(new JsonParser().parse(SB.toString()), null);
        } catch (JsonSyntaxException e) {
            // A JSON parse error only logs and leaves CFG as the default copy; a missing file or
            // an IllegalStateException is dropped silently, while other IOExceptions propagate and
            // nothing is stored.
            LogManager.getLogger().warn("Incorrect JSON syntax of craftden1al.json, giving up loading:" + e);
        } catch (FileNotFoundException | IllegalStateException ignored) {
        }

        // The entry is stored even when loading failed, so later calls return it without retrying
        // the file.
        SERVER_HOLDING_CONFIGS.put(server, CFG);
        return CFG;
    }

    /**
     * Saves and unloads a {@link CraftDenialConfig} from {@link #SERVER_HOLDING_CONFIGS}.
     */
    @Contract(pure = false)
    public static @Nullable CraftDenialConfig saveConfig(@NotNull final MinecraftServer server) throws IOException {

        // The entry is removed before writing, so getConfigByWorld returns null for this server
        // afterwards; the file path always uses server.method_2028().
        if (SERVER_HOLDING_CONFIGS.containsKey(server)) {
            final CraftDenialConfig CFG = SERVER_HOLDING_CONFIGS.remove(server);

            if (CFG != null) {
                final class_102 SS = server.method_2979();

                final FileWriter FW = new FileWriter(new File(SS.method_250(server.method_2028(), false).method_198(),
                        "craftden1al.json"));

                // Pretty-printed with nulls kept, overwriting any existing craftden1al.json.
                FW.write(new GsonBuilder().serializeNulls().setPrettyPrinting().create().toJson((CFG.toJSON())));
                FW.close();
            }

            return CFG;
        } else return null;
    }

    @Contract(pure = true)
    public static @Nullable MinecraftServer getServerByWorld(@Nullable final class_1150 world) {

        // Linear scan over every registered server and its field_3850 entries, comparing by
        // reference, so only the identical world object matches.
        for (final @NotNull MinecraftServer i : SERVER_HOLDING_CONFIGS.keySet()) {
            for (final class_795 j : i.field_3850) {
                if (j != world) continue;
                return i;
            }
        }

        return null;
    }

    @Contract(pure = true)
    public static @Nullable CraftDenialConfig getConfigByWorld(@Nullable final class_1150 world) {

        // Same reference scan as getServerByWorld, but returns the matching config instead of the
        // server.
        for (final @NotNull Map.Entry<@NotNull MinecraftServer, @NotNull CraftDenialConfig> i :
                SERVER_HOLDING_CONFIGS.entrySet()) {

            final @NotNull MinecraftServer SERVER = i.getKey();
            for (final class_795 j : SERVER.field_3850) {
                if (j != world) continue;
                return i.getValue();
            }
        }

        return null;
    }

    @Contract(pure = true)
    @NoMc(NoMc.Level.CLOSEDSOURCE)
    public static @NotNull HashSet<MinecraftServer> getServers() {
        // A fresh set, so callers can change it without touching the map.
        return new HashSet<>(SERVER_HOLDING_CONFIGS.keySet());
    }

    @Contract(pure = true)
    public static @NotNull HashSet<CraftDenialConfig> getConfigs() {
        return new HashSet<>(SERVER_HOLDING_CONFIGS.values());
    }

    static {
        // instantiate the built-in conditions before any config is parsed
        new AllCondition();
        new AnyCondition();

        DEFAULT_CONFIG = new CraftDenialConfig();
        final String CFG_STR = System.getProperty(DEFAULT_CONFIG_KEY);
        // The property value must be JSON; a parse error here is not caught and fails class
        // initialization.
        if (CFG_STR != null) DEFAULT_CONFIG.loadJSON(new JsonParser().parse(CFG_STR), null);
        CONFIG_FIXED = System.getProperty(CONFIG_FIXED_KEY) != null;
    }
}
