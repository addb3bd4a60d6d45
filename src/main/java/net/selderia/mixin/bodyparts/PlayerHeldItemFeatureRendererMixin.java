/*
 * Skips method_4192 of class_5697 when the entity is a class_742 whose client-side mask marks the
 * given arm as removed. In that case nothing in that call is drawn for that arm, and the original
 * method does not run.
 */
package net.selderia.mixin.bodyparts;

import net.minecraft.class_1306;
import net.minecraft.class_1309;
import net.minecraft.class_1799;
import net.minecraft.class_4587;
import net.minecraft.class_4597;
import net.minecraft.class_5697;
import net.minecraft.class_742;
import net.minecraft.class_811;
import net.selderia.bodyparts.BodyPart;
import net.selderia.bodyparts.BodyPartClient;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(class_5697.class)
public abstract class PlayerHeldItemFeatureRendererMixin {
    /**
     * The full descriptor pins the injection to the method_4192 with exactly this parameter list.
     */
    @Inject(
            method = "method_4192(Lnet/minecraft/class_1309;Lnet/minecraft/class_1799;Lnet/minecraft/class_811;Lnet/minecraft/class_1306;Lnet/minecraft/class_4587;Lnet/minecraft/class_4597;I)V",
            at = @At("HEAD"),
            cancellable = true
    )
    private void selderia$hideHeldItemWithoutArm(
            class_1309 entity,
            class_1799 stack,
            class_811 transformationMode,
            class_1306 arm,
            class_4587 matrices,
            class_4597 vertexConsumers,
            int light,
            CallbackInfo ci
    ) {
        // Entities that are not class_742 always fall through, so the original method runs
        // unchanged for them; the arm argument is checked as given, with no mapping.
        if (entity instanceof class_742 player
                && BodyPart.isArmRemoved(BodyPartClient.getMask(player.method_5667()), arm)) {
            ci.cancel();
        }
    }
}
