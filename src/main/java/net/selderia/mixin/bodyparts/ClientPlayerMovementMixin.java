/*
 * Adjusts the local player's movement each time method_6007 runs, based on the body-part mask
 * BodyPartClient holds for that player's UUID. At the head, it updates the pose through
 * BodyPartMovement and calls method_5728(false) for a one-legged player. After the input's
 * method_3129 call, it scales or zeroes field_3905 and field_3907 in field_3913. With one leg,
 * method_48300 is forced to return false.
 */
package net.selderia.mixin.bodyparts;

import net.minecraft.class_744;
import net.minecraft.class_746;
import net.selderia.bodyparts.BodyPart;
import net.selderia.bodyparts.BodyPartClient;
import net.selderia.bodyparts.BodyPartMovement;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(class_746.class)
public abstract class ClientPlayerMovementMixin {
    @Shadow
    public class_744 field_3913;

    @Inject(method = "method_6007", at = @At("HEAD"))
    private void selderia$updateMissingLegPose(CallbackInfo ci) {
        class_746 player = (class_746) (Object) this;
        int mask = BodyPartClient.getMask(player.method_5667());

        BodyPartMovement.updatePose(player, mask);
        if (BodyPart.hasOneLeg(mask)) {
            player.method_5728(false);
        }
    }

    /**
     * Injected just after method_3129 is called on field_3913, so the edits below apply to
     * whatever that call left in the input fields.
     */
    @Inject(method = "method_6007", at = @At(value = "INVOKE", target = "Lnet/minecraft/class_744;method_3129(ZF)V", shift = At.Shift.AFTER))
    private void selderia$requireJumpToMove(CallbackInfo ci) {
        class_746 player = (class_746) (Object) this;
        int mask = BodyPartClient.getMask(player.method_5667());

        // With no legs and two arms nothing changes here. With one arm both values are halved, so
        // 1.0 becomes 0.5; with no arms they are zeroed and field_3904 is cleared.
        if (BodyPart.hasNoLegs(mask)) {
            if (BodyPart.hasNoArms(mask)) {
                this.field_3913.field_3905 = 0.0F;
                this.field_3913.field_3907 = 0.0F;
                this.field_3913.field_3904 = false;
            } else if (BodyPart.hasOneArm(mask)) {
                this.field_3913.field_3905 *= 0.5F;
                this.field_3913.field_3907 *= 0.5F;
            }
        }

        // With one leg and no crutch, grounded movement only happens by jumping
        if (BodyPart.hasOneLeg(mask)
                && !BodyPartMovement.hasCrutchInUsableHand(player, mask)
                && player.method_24828()
                && !this.field_3913.field_3904
                && !player.method_31549().field_7479
                && !player.method_5765()) {
            // Zeroed only while every condition above holds, so as soon as field_3904 is set the
            // input passes through unchanged.
            this.field_3913.field_3905 = 0.0F;
            this.field_3913.field_3907 = 0.0F;
        }
    }

    @Inject(method = "method_48300()Z", at = @At("HEAD"), cancellable = true)
    private void selderia$preventSprintingWithOneLeg(CallbackInfoReturnable<Boolean> cir) {
        class_746 player = (class_746) (Object) this;
        if (BodyPart.hasOneLeg(BodyPartClient.getMask(player.method_5667()))) {
            cir.setReturnValue(false);
        }
    }
}
