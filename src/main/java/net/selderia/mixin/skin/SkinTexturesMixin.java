/*
 * After method_52814 on a class_742 returns, replaces its result with SkinClient.getSkinTextures,
 * given the player's method_5667 value and the original result.
 */
package net.selderia.mixin.skin;

import net.minecraft.class_742;
import net.minecraft.class_8685;
import net.selderia.skin.SkinClient;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(class_742.class)
public class SkinTexturesMixin {

    @Inject(
            method = "method_52814",
            at = @At("RETURN"),
            cancellable = true
    )
    private void selderia$customSkinTextures(CallbackInfoReturnable<class_8685> cir) {
        class_742 player = (class_742) (Object) this;
        class_8685 customTextures = SkinClient.getSkinTextures(player.method_5667(), cir.getReturnValue());
        // Every caller of method_52814, including the method_23205 redirect in
        // FirstPersonArmMixin, sees this replaced value; setting it requires cancellable = true.
        cir.setReturnValue(customTextures);
    }
}
