/*
 * Runs after class_1115.matches returns and turns a true result into false when the world's
 * CraftDenialConfig rejects this recipe for the given inventory. Worlds with field_4532 set, and
 * recipes that already failed, keep their result. When no config is registered for the world, for
 * example after saveConfig, the recipe matches as usual.
 */
package rege.rege.minecraftmod.craftden1al.mixin;

import net.minecraft.class_1011;
import net.minecraft.class_1115;
import net.minecraft.class_1150;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

import rege.rege.minecraftmod.craftden1al.CraftDen1alMain;
import rege.rege.minecraftmod.craftden1al.util.CraftDenialConfig;

@Mixin(class_1115.class)
public abstract class ShapedRecipeTypeMixin {

    @SuppressWarnings({ "CancellableInjectionUsage", "MixinAnnotationTarget" })
    @Inject(method = "matches", at = @At("RETURN"), cancellable = true)
    private void injectMatches(final class_1011 inventory, final class_1150 world,
            final CallbackInfoReturnable<Boolean> info) {

        if (world.field_4532 || !info.getReturnValueZ()) return;
        final CraftDenialConfig CFG = CraftDen1alMain.getConfigByWorld(world);
        if (CFG != null && !CFG.allows((class_1115) (Object) this, inventory, world)) info.setReturnValue(false);
    }
}
