/*
 * After method_52810 of class_640 returns, swaps its result for what SkinClient.getSkinTextures
 * gives. It passes the entry's profile id and the computed result as the second argument.
 */
package net.selderia.mixin.skin;

import com.mojang.authlib.GameProfile;

import net.minecraft.class_640;
import net.minecraft.class_8685;
import net.selderia.skin.SkinClient;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(class_640.class)
public class PlayerListEntryMixin {

    /**
     * cancellable = true is needed for the setReturnValue call below.
     */
    @Inject(
            method = "method_52810",
            at = @At("RETURN"),
            cancellable = true
    )
    private void selderia$customSkinTextures(CallbackInfoReturnable<class_8685> cir) {
        class_640 entry = (class_640) (Object) this;
        GameProfile profile = entry.method_2966();

        class_8685 customTextures = SkinClient.getSkinTextures(profile.getId(), cir.getReturnValue());
        // Set unconditionally: whatever SkinClient returns becomes the method's return value.
        cir.setReturnValue(customTextures);
    }
}
