/*
 * Within method_1919 of class_355, each call to an entry's method_52810 is rerouted through
 * SkinClient using the profile id.
 */
package net.selderia.mixin.skin;

import net.minecraft.class_355;
import net.minecraft.class_640;
import net.minecraft.class_8685;
import net.selderia.skin.SkinClient;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Redirect;

@Mixin(class_355.class)
public class PlayerListHudMixin {

    @Redirect(method = "method_1919", at = @At(value = "INVOKE", target = "Lnet/minecraft/class_640;method_52810()Lnet/minecraft/class_8685;"))
    private class_8685 selderia$useCustomSkinInTab(class_640 entry) {
        // PlayerListEntryMixin already wraps method_52810, so the value passed in has been through
        // SkinClient once.
        return SkinClient.getSkinTextures(entry.method_2966().getId(), entry.method_52810());
    }
}
