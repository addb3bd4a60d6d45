/*
 * Before method_4216 runs, asks SkinClient.getSkinTexture for a texture by the player's
 * method_5667 value. If one comes back, it is returned in place of running the original method.
 */
package net.selderia.mixin.skin;

import net.minecraft.class_1007;
import net.minecraft.class_2960;
import net.minecraft.class_742;
import net.selderia.skin.SkinClient;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(class_1007.class)
public class PlayerRendererMixin {

    @Inject(
            method = "method_4216",
            at = @At("HEAD"),
            cancellable = true
    )
    private void selderia$getTexture(
            class_742 player,
            CallbackInfoReturnable<class_2960> cir
    ) {
        class_2960 customTexture = SkinClient.getSkinTexture(player.method_5667());
        // A null result leaves the callback untouched, so the original method runs and supplies
        // its own texture.
        if (customTexture != null) {
            cir.setReturnValue(customTexture);
        }
    }
}
