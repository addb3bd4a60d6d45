/*
 * Lets a legless player on the client jump with normal physics. While a jump is in progress and
 * method_5681 reports true, method_6091 runs with method_5796 set to false, and the RETURN
 * injection sets it back to true. Both flags are per-instance fields, so each player entity tracks
 * its own jump.
 */
package net.selderia.mixin.bodyparts;

import net.minecraft.class_1657;
import net.selderia.bodyparts.BodyPart;
import net.selderia.bodyparts.BodyPartClient;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(class_1657.class)
public abstract class ClientPlayerPoseMixin {
    @Unique
    private boolean selderia$restoreSwimmingAfterTravel;

    @Unique
    private boolean selderia$normalJumpActive;

    @Inject(method = "method_6091", at = @At("HEAD"))
    private void selderia$useNormalJumpPhysics(CallbackInfo ci) {
        class_1657 player = (class_1657) (Object) this;
        int mask = BodyPartClient.getMask(player.method_5667());

        if (!BodyPart.hasNoLegs(mask) || player.method_5765() || player.method_5799()) {
            selderia$normalJumpActive = false;
            return;
        }

        // A jump lasts from leaving the ground upward until landing again
        if (player.method_18798().field_1351 > 0.0) {
            selderia$normalJumpActive = true;
        } else if (player.method_24828()) {
            selderia$normalJumpActive = false;
        }

        if (selderia$normalJumpActive && player.method_5681()) {
            player.method_5796(false);
            selderia$restoreSwimmingAfterTravel = true;
        }
    }

    @Inject(method = "method_6091", at = @At("RETURN"))
    private void selderia$restoreProneSwimming(CallbackInfo ci) {
        if (selderia$restoreSwimmingAfterTravel) {
            ((class_1657) (Object) this).method_5796(true);
            selderia$restoreSwimmingAfterTravel = false;
        }
    }
}
