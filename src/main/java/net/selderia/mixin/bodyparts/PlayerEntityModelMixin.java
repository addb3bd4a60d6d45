package net.selderia.mixin.bodyparts;

import net.minecraft.class_1309;
import net.minecraft.class_591;
import net.minecraft.class_742;
import net.selderia.bodyparts.BodyPart;
import net.selderia.bodyparts.BodyPartClient;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(class_591.class)
public abstract class PlayerEntityModelMixin {
    /**
     * Uses the same mask rule as BipedEntityModelMixin, applied to the second set of limb parts of
     * class_591. It runs after the original method and only hides, so a layer the renderer already
     * hid (skin customization, spectator) stays hidden.
     */
    @Inject(method = "method_17087(Lnet/minecraft/class_1309;FFFFF)V", at = @At("TAIL"))
    private void selderia$hideMissingOverlays(class_1309 entity, float limbAngle, float limbDistance, float animationProgress, float headYaw, float headPitch, CallbackInfo ci) {
        if (!(entity instanceof class_742 player)) {
            return;
        }

        int mask = BodyPartClient.getMask(player.method_5667());
        class_591<?> model = (class_591<?>) (Object) this;

        model.field_3486.field_3665 &= (mask & BodyPart.RIGHT_ARM.mask()) == 0;
        model.field_3484.field_3665 &= (mask & BodyPart.LEFT_ARM.mask()) == 0;
        model.field_3479.field_3665 &= (mask & BodyPart.RIGHT_LEG.mask()) == 0;
        model.field_3482.field_3665 &= (mask & BodyPart.LEFT_LEG.mask()) == 0;
    }
}
