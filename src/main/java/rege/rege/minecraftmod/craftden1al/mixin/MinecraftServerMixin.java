/*
 * Hooks the start of MinecraftServer's setupWorld, so the server's CraftDenialConfig is loaded or
 * fetched before the world is set up, then logs its deny mode and pattern count. The first String
 * argument is passed as the world directory name. Since getOrReadConfig returns any entry the
 * server already holds, running setupWorld again on the same server neither rereads the file nor
 * picks up edits made to it in between.
 */
package rege.rege.minecraftmod.craftden1al.mixin;

import java.io.IOException;

import net.minecraft.class_1160;
import net.minecraft.server.MinecraftServer;

import org.apache.logging.log4j.LogManager;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

import rege.rege.minecraftmod.craftden1al.CraftDen1alMain;
import rege.rege.minecraftmod.craftden1al.util.CraftDenialConfig;

@Mixin(MinecraftServer.class)
public abstract class MinecraftServerMixin {

    @SuppressWarnings({ "CancellableInjectionUsage", "MixinAnnotationTarget" })
    @Inject(method = "setupWorld(" +
            "Ljava/lang/String;Ljava/lang/String;" +
            "J" + "Lnet/minecraft/world/level/LevelGeneratorType;" + "Ljava/lang/String;)V", at = @At("HEAD"))
    private void injectSetupWorld(final String world, final String worldName, final long seed,
            final class_1160 generatorType, final String generatorOptions, final CallbackInfo info) throws IOException {
        // reads the world's config at the start of the world setup
        final CraftDenialConfig CFG = CraftDen1alMain.getOrReadConfig((MinecraftServer) (Object) this, world);
        LogManager.getLogger().info("Loaded craftden1al.json: denyMode=" + CFG.denyMode + ", " +
                CFG.getPatterns().size() + " pattern(s)");
    }
}
