/*
 * Holds the client's copy of each player's removed-parts mask, filled from server payloads and
 * cleared on disconnect. It uses that copy to refuse attacks and item, block and entity use made
 * with a removed arm. getMask is the read path, and withPreviewMask lets a render call swap in a
 * mask for the local player only.
 */
package net.selderia.bodyparts;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.fabricmc.fabric.api.client.networking.v1.ClientPlayConnectionEvents;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.fabricmc.fabric.api.event.player.AttackEntityCallback;
import net.fabricmc.fabric.api.event.player.UseBlockCallback;
import net.fabricmc.fabric.api.event.player.UseEntityCallback;
import net.fabricmc.fabric.api.event.player.UseItemCallback;
import net.minecraft.class_1269;
import net.minecraft.class_1271;
import net.minecraft.class_310;
import net.minecraft.class_746;

public final class BodyPartClient {
    /**
     * Holds only nonzero masks; a player with no entry reads as 0, meaning nothing is removed.
     */
    private static final Map<UUID, Integer> REMOVED_PARTS = new ConcurrentHashMap<>();
    // Overrides the local player's mask while a preview is being rendered.
    private static final ThreadLocal<Integer> PREVIEW_MASK = new ThreadLocal<>();

    private BodyPartClient() {
    }

    public static void initialize() {
        ClientPlayNetworking.registerGlobalReceiver(BodyPartNetworking.PAYLOAD_ID, (payload, context) -> {
            // A zero mask deletes the entry instead of storing 0, so the map keeps only players
            // who are missing a limb.
            if (payload.removedMask() == 0) {
                REMOVED_PARTS.remove(payload.playerUuid());
            } else {
                REMOVED_PARTS.put(payload.playerUuid(), payload.removedMask());
            }
        });
        // Clearing on disconnect keeps masks from one server out of the next session.
        ClientPlayConnectionEvents.DISCONNECT.register((handler, client) -> REMOVED_PARTS.clear());
        // Each of these four callbacks returns the failing result when the arm of the hand in use
        // is removed, and passes otherwise, using the same test as BodyPartRules but with the
        // synced map.
        AttackEntityCallback.EVENT.register((player, world, hand, entity, hitResult) -> BodyPart.isHandArmRemoved(getMask(player.method_5667()), player.method_6068(), hand) ? class_1269.field_5814 : class_1269.field_5811);
        UseEntityCallback.EVENT.register((player, world, hand, entity, hitResult) -> BodyPart.isHandArmRemoved(getMask(player.method_5667()), player.method_6068(), hand) ? class_1269.field_5814 : class_1269.field_5811);
        UseBlockCallback.EVENT.register((player, world, hand, hitResult) -> BodyPart.isHandArmRemoved(getMask(player.method_5667()), player.method_6068(), hand) ? class_1269.field_5814 : class_1269.field_5811);
        UseItemCallback.EVENT.register((player, world, hand) -> BodyPart.isHandArmRemoved(getMask(player.method_5667()), player.method_6068(), hand) ? class_1271.method_22431(player.method_5998(hand)) : class_1271.method_22430(player.method_5998(hand)));
    }

    public static int getMask(UUID playerUuid) {
        Integer previewMask = PREVIEW_MASK.get();
        // The preview override counts only when the uuid is the local player's; every other player
        // still reads from the synced map during a preview.
        if (previewMask != null) {
            class_746 currentPlayer = class_310.method_1551().field_1724;
            if (currentPlayer != null && currentPlayer.method_5667().equals(playerUuid)) {
                return previewMask;
            }
        }
        return REMOVED_PARTS.getOrDefault(playerUuid, 0);
    }

    /**
     * Saves any preview mask already set on this thread and restores it in finally, so nested
     * previews unwind in order and an exception from render cannot leave the override active. Only
     * the low four bits are kept, so 0x13 becomes 3.
     */
    public static void withPreviewMask(int mask, Runnable render) {
        Integer previousMask = PREVIEW_MASK.get();
        PREVIEW_MASK.set(mask & 0xF);
        try {
            render.run();
        } finally {
            if (previousMask == null) {
                PREVIEW_MASK.remove();
            } else {
                PREVIEW_MASK.set(previousMask);
            }
        }
    }
}
