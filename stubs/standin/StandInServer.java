// Stand-in for a Bukkit server's own part (no server can be had here): loads the plug-in that
// plugin.yml names, enables it over the worlds given as folders, crafts three fixed recipes in each
// world through the plug-in manager, prints what became of each, and disables the plug-in.
package standin;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import org.bukkit.Material;
import org.bukkit.Server;
import org.bukkit.World;
import org.bukkit.entity.HumanEntity;
import org.bukkit.event.inventory.CraftItemEvent;
import org.bukkit.inventory.CraftingInventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.Recipe;
import org.bukkit.inventory.ShapedRecipe;
import org.bukkit.inventory.ShapelessRecipe;
import org.bukkit.plugin.java.JavaPlugin;

public final class StandInServer {
    public static final ShapedRecipe STICKS = new ShapedRecipe(new ItemStack(Material.STICK, 4, (short) 0), "a", "a")
            .setIngredient('a', Material.WOOD);
    public static final ShapedRecipe FURNACE = new ShapedRecipe(new ItemStack(Material.FURNACE), "ccc", "c c", "ccc")
            .setIngredient('c', Material.COBBLESTONE);
    public static final ShapelessRecipe FLINT_AND_STEEL = new ShapelessRecipe(new ItemStack(Material.FLINT_AND_STEEL),
            Material.IRON_INGOT, Material.FLINT);

    public static void main(String[] args) throws IOException, ReflectiveOperationException {
        List<World> worlds = new ArrayList<>();
        for (String folder : args) worlds.add(new World(new File(folder)));
        Server server = new Server(worlds);
        JavaPlugin plugin = load(server);
        plugin.onEnable();
        String[] names = {"sticks", "furnace", "flint and steel"};
        Recipe[] recipes = {STICKS, FURNACE, FLINT_AND_STEEL};
        for (World w : worlds) {
            for (int i = 0; i < recipes.length; i++) {
                ItemStack result = craft(server, w, recipes[i]);
                System.out.println(w.getWorldFolder() + ": " + names[i] + " "
                        + (result == null ? "denied" : "allowed (" + result.getAmount() + " " + result.getType() + ")"));
            }
        }
        plugin.onDisable();
    }

    /**
     * Creates the class that plugin.yml names as main and hands it the server.
     */
    public static JavaPlugin load(Server server) throws IOException, ReflectiveOperationException {
        String main = null;
        try (BufferedReader in = new BufferedReader(new InputStreamReader(
                StandInServer.class.getResourceAsStream("/plugin.yml"), StandardCharsets.UTF_8))) {
            for (String line; (line = in.readLine()) != null;) {
                if (line.startsWith("main:")) main = line.substring("main:".length()).trim();
            }
        }
        JavaPlugin plugin = (JavaPlugin) Class.forName(main).getDeclaredConstructor().newInstance();
        plugin.init(server);
        return plugin;
    }

    /**
     * A player in the world crafts the recipe; returns the result left in the crafting inventory.
     */
    public static ItemStack craft(Server server, World world, Recipe recipe) {
        CraftingInventory inventory = new CraftingInventory();
        inventory.setResult(recipe.getResult());
        server.getPluginManager().callEvent(new CraftItemEvent(new HumanEntity(world), recipe, inventory));
        return inventory.getResult();
    }

    private StandInServer() {
    }
}
