/*
 * Reroutes the method_52814 call inside method_23205 through SkinClient, passing the player's
 * method_5667 value and the original textures.
 */
package net.selderia.mixin.skin;

import net.minecraft.class_1007;
import net.minecraft.class_742;
import net.minecraft.class_8685;
import net.selderia.skin.SkinClient;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Redirect;

@Mixin(class_1007.class)
public class FirstPersonArmMixin {

    @Redirect(
            method = "method_23205",
            at = @At(value = "INVOKE", target = "Lnet/minecraft/class_742;method_52814()Lnet/minecraft/class_8685;")
    )
    private class_8685 selderia$customSkinTexture(class_742 player) {
        // SkinTexturesMixin already wraps method_52814, so the value handed over here has been
        // through SkinClient.getSkinTextures once already.
        return SkinClient.getSkinTextures(player.method_5667(), player.method_52814());
    }
}
