/*
 * Defines the server-to-client payload carrying one player's uuid and removed-parts mask, and
 * registers its codec. The payload is sent in two ways: on join, the new player receives every
 * stored nonzero mask. broadcast sends one player's mask to every connected player who can receive
 * the channel.
 */
package net.selderia.bodyparts;

import java.util.Objects;
import java.util.UUID;

import net.fabricmc.fabric.api.networking.v1.PayloadTypeRegistry;
import net.fabricmc.fabric.api.networking.v1.ServerPlayConnectionEvents;
import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.minecraft.class_2540;
import net.minecraft.class_2960;
import net.minecraft.class_3222;
import net.minecraft.class_8710;
import net.minecraft.class_9139;
import net.minecraft.server.MinecraftServer;
import net.selderia.SeldeRiaMod;

public final class BodyPartNetworking {
    public static final class_8710.class_9154<BodyPartPayload> PAYLOAD_ID =
            new class_8710.class_9154<>(class_2960.method_60655(SeldeRiaMod.MOD_ID, "body_parts"));

    /**
     * Writes the uuid, then the mask as a var-int, and reads them back in that same order;
     * changing one side alone would break decoding.
     */
    private static final class_9139<class_2540, BodyPartPayload> CODEC = class_9139.method_56438(
            (payload, buf) -> {
                buf.method_10797(payload.playerUuid());
                buf.method_10804(payload.removedMask());
            },
            buf -> new BodyPartPayload(buf.method_10790(), buf.method_10816())
    );

    private BodyPartNetworking() {
    }

    public static void initialize() {
        PayloadTypeRegistry.playS2C().register(PAYLOAD_ID, CODEC);
        ServerPlayConnectionEvents.JOIN.register((handler, sender, server) ->
                BodyPartManager.getAllMasks(server).forEach((uuid, mask) -> {
                    // canSend skips clients that have not registered this channel. Zero masks are
                    // skipped because clients already read a missing entry as 0.
                    if (mask != 0 && ServerPlayNetworking.canSend(handler.method_32311(), PAYLOAD_ID)) {
                        ServerPlayNetworking.send(handler.method_32311(), new BodyPartPayload(uuid, mask));
                    }
                }));
    }

    public static void broadcast(class_3222 player, int removedMask) {
        // Throws with this message when the player has no server.
        MinecraftServer server = Objects.requireNonNull(player.method_5682(), "Player must be connected to a server.");
        BodyPartPayload payload = new BodyPartPayload(player.method_5667(), removedMask);
        // The changed player is among the recipients, so their own client updates as well.
        for (class_3222 recipient : server.method_3760().method_14571()) {
            if (ServerPlayNetworking.canSend(recipient, PAYLOAD_ID)) {
                ServerPlayNetworking.send(recipient, payload);
            }
        }
    }

    public record BodyPartPayload(UUID playerUuid, int removedMask) implements class_8710 {
        @Override
        public class_8710.class_9154<? extends class_8710> method_56479() {
            return PAYLOAD_ID;
        }
    }
}
