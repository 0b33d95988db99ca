/*
 * Exposes class_1116's stacks and result fields as getters; cast a class_1116 instance to this
 * interface to reach them.
 */
package rege.rege.minecraftmod.craftden1al.mixin;

import java.util.List;

import net.minecraft.class_1071;
import net.minecraft.class_1116;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Accessor;

@Mixin(class_1116.class)
public interface ShapelessRecipeTypeAccessor {

    @Accessor("stacks")
    List<class_1071> getStacks();

    @Accessor("result")
    class_1071 getResult();
}
