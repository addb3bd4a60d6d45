/*
 * Enforces removed arms on the server. Each interaction callback reads the acting server player's
 * stored mask and refuses the action when the arm of the hand in use is removed. Block breaking is
 * refused when the player's main arm is removed. Any player object that is not a class_3222 passes
 * through unchanged.
 */
package net.selderia.bodyparts;

import net.fabricmc.fabric.api.event.player.AttackEntityCallback;
import net.fabricmc.fabric.api.event.player.PlayerBlockBreakEvents;
import net.fabricmc.fabric.api.event.player.UseBlockCallback;
import net.fabricmc.fabric.api.event.player.UseEntityCallback;
import net.fabricmc.fabric.api.event.player.UseItemCallback;
import net.minecraft.class_1269;
import net.minecraft.class_1271;
import net.minecraft.class_3222;

public final class BodyPartRules {
    private BodyPartRules() {
    }

    public static void initialize() {
        AttackEntityCallback.EVENT.register((player, world, hand, entity, hitResult) -> {
            // class_1269.field_5814 ends the callback chain and stops the attack; a present arm,
            // or a player that is not a class_3222, gives field_5811 so later handlers and vanilla
            // logic run.
            if (player instanceof class_3222 serverPlayer && BodyPart.isHandArmRemoved(BodyPartManager.getMask(serverPlayer), player.method_6068(), hand)) {
                return class_1269.field_5814;
            }
            return class_1269.field_5811;
        });
        UseEntityCallback.EVENT.register((player, world, hand, entity, hitResult) -> {
            if (player instanceof class_3222 serverPlayer && BodyPart.isHandArmRemoved(BodyPartManager.getMask(serverPlayer), player.method_6068(), hand)) {
                return class_1269.field_5814;
            }
            return class_1269.field_5811;
        });
        UseBlockCallback.EVENT.register((player, world, hand, hitResult) -> {
            if (player instanceof class_3222 serverPlayer && BodyPart.isHandArmRemoved(BodyPartManager.getMask(serverPlayer), player.method_6068(), hand)) {
                return class_1269.field_5814;
            }
            return class_1269.field_5811;
        });
        // Item use answers with a class_1271 wrapping the stack in that hand: the failing result
        // when the arm is missing, pass otherwise.
        UseItemCallback.EVENT.register((player, world, hand) -> {
            if (player instanceof class_3222 serverPlayer && BodyPart.isHandArmRemoved(BodyPartManager.getMask(serverPlayer), player.method_6068(), hand)) {
                return class_1271.method_22431(player.method_5998(hand));
            }
            return class_1271.method_22430(player.method_5998(hand));
        });
        // True allows the break. There is no hand here, so only the main arm counts: with main arm
        // field_6183, mask 1 blocks breaking and mask 2 does not.
        PlayerBlockBreakEvents.BEFORE.register((world, player, pos, state, blockEntity) ->
                !(player instanceof class_3222 serverPlayer)
                        || !BodyPart.isArmRemoved(BodyPartManager.getMask(serverPlayer), player.method_6068())
        );
    }
}
