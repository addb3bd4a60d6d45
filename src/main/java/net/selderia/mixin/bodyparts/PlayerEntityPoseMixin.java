/*
 * Server-side counterpart of ClientPlayerPoseMixin for class_3222 players, reading the mask from
 * BodyPartManager instead of BodyPartClient. For a legless player, method_7318 is cancelled and
 * the player is held in pose class_4050.field_18079, unless one of the five excluded states
 * checked first applies. The method_6091 injections repeat the client's jump handling, so server
 * and client follow the same rule.
 */
package net.selderia.mixin.bodyparts;

import net.minecraft.class_1657;
import net.minecraft.class_3222;
import net.minecraft.class_4050;
import net.selderia.bodyparts.BodyPart;
import net.selderia.bodyparts.BodyPartManager;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(class_1657.class)
public abstract class PlayerEntityPoseMixin {
    @Unique
    private boolean selderia$restoreSwimmingAfterTravel;

    @Unique
    private boolean selderia$normalJumpActive;

    @Inject(method = "method_7318", at = @At("HEAD"), cancellable = true)
    private void selderia$keepPlayersWithoutLegsProne(CallbackInfo ci) {
        class_1657 player = (class_1657) (Object) this;
        if (!(player instanceof class_3222 serverPlayer)) {
            return;
        }

        if (!BodyPart.hasNoLegs(BodyPartManager.getMask(serverPlayer))
                || player.method_5765()
                || player.method_6113()
                || player.method_7325()
                || player.method_6128()) {
            return;
        }

        // Force the prone pose and skip the vanilla pose update
        player.method_5796(true);
        // The pose is set only when it differs, so a player already in field_18079 is not given
        // the same pose again on every call.
        if (player.method_18376() != class_4050.field_18079) {
            player.method_18380(class_4050.field_18079);
        }
        ci.cancel();
    }

    @Inject(method = "method_6091", at = @At("HEAD"))
    private void selderia$useNormalJumpPhysics(CallbackInfo ci) {
        class_1657 player = (class_1657) (Object) this;
        // Non-server instances return before touching either flag, so their flags stay false and
        // the RETURN injection does nothing for them.
        if (!(player instanceof class_3222 serverPlayer)) {
            return;
        }

        if (!BodyPart.hasNoLegs(BodyPartManager.getMask(serverPlayer)) || serverPlayer.method_5765() || serverPlayer.method_5799()) {
            selderia$normalJumpActive = false;
            return;
        }

        if (serverPlayer.method_18798().field_1351 > 0.0) {
            selderia$normalJumpActive = true;
        } else if (serverPlayer.method_24828()) {
            selderia$normalJumpActive = false;
        }

        // The method_5796(false) lasts only for this method_6091 call; the RETURN injection below
        // sets it back to true and clears the restore flag.
        if (selderia$normalJumpActive && serverPlayer.method_5681()) {
            serverPlayer.method_5796(false);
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
