/*
 * At the start of each method_5773 call on a class_3222, reads the server-side mask and has
 * BodyPartMovement.updatePose apply it. It then forces method_5728(false) when the mask reports
 * one leg.
 */
package net.selderia.mixin.bodyparts;

import net.minecraft.class_3222;
import net.selderia.bodyparts.BodyPart;
import net.selderia.bodyparts.BodyPartManager;
import net.selderia.bodyparts.BodyPartMovement;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(class_3222.class)
public abstract class ServerPlayerMovementMixin {
    @Inject(method = "method_5773", at = @At("HEAD"))
    private void selderia$updateMissingLegPose(CallbackInfo ci) {
        class_3222 player = (class_3222) (Object) this;
        int mask = BodyPartManager.getMask(player);
        BodyPartMovement.updatePose(player, mask);
        // Applied on every call, not only when the mask changes, so the flag is reset each time.
        if (BodyPart.hasOneLeg(mask)) {
            player.method_5728(false);
        }
    }
}
