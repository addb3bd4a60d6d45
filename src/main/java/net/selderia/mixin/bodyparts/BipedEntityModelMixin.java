package net.selderia.mixin.bodyparts;

import net.minecraft.class_1309;
import net.minecraft.class_572;
import net.minecraft.class_742;
import net.selderia.bodyparts.BodyPart;
import net.selderia.bodyparts.BodyPartClient;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(class_572.class)
public abstract class BipedEntityModelMixin {
    /**
     * Runs after the original method and hides each part whose bit is in the mask. A part that is
     * not masked keeps the visibility the renderer set for this player before posing the model
     * (hidden for a spectator), so no value carries over from an earlier player.
     */
    @Inject(method = "method_17087(Lnet/minecraft/class_1309;FFFFF)V", at = @At("TAIL"))
    private void selderia$hideMissingParts(class_1309 entity, float limbAngle, float limbDistance, float animationProgress, float headYaw, float headPitch, CallbackInfo ci) {
        if (!(entity instanceof class_742 player)) {
            return;
        }

        int mask = BodyPartClient.getMask(player.method_5667());
        class_572<?> model = (class_572<?>) (Object) this;

        model.field_3401.field_3665 &= (mask & BodyPart.RIGHT_ARM.mask()) == 0;
        model.field_27433.field_3665 &= (mask & BodyPart.LEFT_ARM.mask()) == 0;
        model.field_3392.field_3665 &= (mask & BodyPart.RIGHT_LEG.mask()) == 0;
        model.field_3397.field_3665 &= (mask & BodyPart.LEFT_LEG.mask()) == 0;
    }
}
