/*
 * Cancels the renderer's method_23205 before it draws when the client-side mask for that player
 * marks the arm being drawn as removed. The mask comes from BodyPartClient, keyed by the player's
 * method_5667 value, and BodyPart.isArmRemoved makes the decision.
 */
package net.selderia.mixin.bodyparts;

import net.minecraft.class_1007;
import net.minecraft.class_1306;
import net.minecraft.class_4587;
import net.minecraft.class_4597;
import net.minecraft.class_630;
import net.minecraft.class_742;
import net.selderia.bodyparts.BodyPart;
import net.selderia.bodyparts.BodyPartClient;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(class_1007.class)
public abstract class PlayerEntityRendererMixin {
    @Inject(method = "method_23205", at = @At("HEAD"), cancellable = true)
    private void selderia$hideMissingFirstPersonArm(
            class_4587 matrices,
            class_4597 vertexConsumers,
            int light,
            class_742 player,
            class_630 arm,
            class_630 sleeve,
            CallbackInfo ci
    ) {
        class_1007 renderer = (class_1007) (Object) this;
        // Only the part held in the model's field_3401 counts as the right arm; any other part
        // passed in is treated as the left one.
        boolean isRightArm = arm == renderer.method_4038().field_3401;
        // The flag picks the side: true gives field_6183 and false gives field_6182, before the
        // check against the mask.
        if (BodyPart.isArmRemoved(BodyPartClient.getMask(player.method_5667()), isRightArm ? class_1306.field_6183 : class_1306.field_6182)) {
            ci.cancel();
        }
    }
}
