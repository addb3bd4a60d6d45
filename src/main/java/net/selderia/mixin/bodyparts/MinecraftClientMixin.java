/*
 * Blocks the action behind method_1536 when the arm returned by method_6068 is marked removed in
 * the local player's mask. It then calls method_23481(false) on the options' field_1886 and calls
 * method_2925 on field_1761 when that is present. Finally it returns false without running the
 * original method.
 */
package net.selderia.mixin.bodyparts;

import net.minecraft.class_310;
import net.minecraft.class_315;
import net.minecraft.class_636;
import net.minecraft.class_746;
import net.selderia.bodyparts.BodyPart;
import net.selderia.bodyparts.BodyPartClient;

import org.spongepowered.asm.mixin.Final;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(class_310.class)
public abstract class MinecraftClientMixin {
    @Shadow
    @Final
    public class_315 field_1690;

    @Shadow
    public class_746 field_1724;

    @Shadow
    public class_636 field_1761;

    @Inject(method = "method_1536()Z", at = @At("HEAD"), cancellable = true)
    private void selderia$preventAttackWithoutMainArm(CallbackInfoReturnable<Boolean> cir) {
        // field_1724 is null while no player exists, and in that case the original method runs as
        // usual.
        if (field_1724 != null
                && BodyPart.isArmRemoved(BodyPartClient.getMask(field_1724.method_5667()), field_1724.method_6068())) {
            field_1690.field_1886.method_23481(false);
            if (field_1761 != null) {
                field_1761.method_2925();
            }
            cir.setReturnValue(false);
        }
    }
}
