/*
 * Moves player skin images between server and clients in fixed-size chunks and tracks uploads in
 * progress. initialize registers the payload types and receivers. Incoming upload start and chunk
 * payloads go through startSkinUpload and receiveSkinUploadChunk, which fill a per-player
 * PendingSkinUpload in PENDING_UPLOADS; once every chunk is in, the bytes are decoded with ImageIO
 * and passed to SkinCommand. Outgoing skins go through sendSkin, broadcastSkin or sendAllSkins,
 * which read stored bytes, and sendSkinTransfer splits those bytes into a start payload followed
 * by chunk payloads. A requestId from SkinCommand ties each upload to its request, so the request
 * can be cancelled on timeout, disconnect or bad data.
 */
package net.selderia.skin;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.util.Arrays;
import java.util.BitSet;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import javax.imageio.ImageIO;

import net.fabricmc.fabric.api.networking.v1.PayloadTypeRegistry;
import net.fabricmc.fabric.api.networking.v1.ServerPlayConnectionEvents;
import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.minecraft.class_124;
import net.minecraft.class_2540;
import net.minecraft.class_2561;
import net.minecraft.class_2960;
import net.minecraft.class_3222;
import net.minecraft.class_8710;
import net.minecraft.class_9139;
import net.selderia.SeldeRiaMod;
import net.selderia.skin.size.SizeManager;

public class SkinNetworking {

    /**
     * Each chunk is 24 KiB (24576 bytes). The sender's split, the receiver's offset arithmetic and
     * the chunk codecs' array read all use this value. An 8 MiB image needs ceil(8388608 / 24576)
     * = 342 chunks.
     */
    public static final int SKIN_CHUNK_SIZE = 24 * 1024;
    /**
     * Limits how many players can have an upload in progress at once. Each entry holds a buffer of
     * up to 8 MiB.
     */
    private static final int MAX_PENDING_UPLOADS = 8;
    /**
     * Age, measured from PendingSkinUpload.createdAt, after which an upload is dropped and its
     * request cancelled.
     */
    private static final long UPLOAD_TIMEOUT_MS = 60_000L;
    /**
     * Keyed by the uploader's method_5667() UUID, so each player has at most one upload in
     * progress. This is a plain HashMap; in this class every access runs inside a task queued with
     * server.execute.
     */
    private static final Map<UUID, PendingSkinUpload> PENDING_UPLOADS = new HashMap<>();

    /**
     * Server-to-client header that announces a skin transfer for playerUuid. The chunks that
     * follow carry the same transferId, and totalBytes and chunkCount tell the receiver how large
     * the whole transfer is.
     */
    public record SkinTransferStartPayload(UUID playerUuid, UUID transferId,
                                           String skinUrl, String skinModel,
                                           int heightCm, int totalBytes, int chunkCount)
            implements class_8710 {

        public static final class_8710.class_9154<SkinTransferStartPayload> ID =
                new class_8710.class_9154<>(class_2960.method_60655("multi-skin", "skin_transfer_start"));

        /**
         * The encoder and decoder must list the fields in the same order: two UUIDs, two strings,
         * then three ints.
         */
        public static final class_9139<class_2540, SkinTransferStartPayload> CODEC =
                class_9139.method_56438(
                        (v, b) -> {
                            b.method_10797(v.playerUuid());
                            b.method_10797(v.transferId());
                            b.method_10814(v.skinUrl());
                            b.method_10814(v.skinModel());
                            b.method_10804(v.heightCm());
                            b.method_10804(v.totalBytes());
                            b.method_10804(v.chunkCount());
                        },
                        b -> new SkinTransferStartPayload(
                                b.method_10790(), b.method_10790(),
                                b.method_19772(), b.method_19772(),
                                b.method_10816(), b.method_10816(),
                                b.method_10816()));

        @Override
        public class_8710.class_9154<? extends class_8710> method_56479() {
            return ID;
        }
    }

    /**
     * One slice of a skin transfer. chunkIndex places data at chunkIndex * SKIN_CHUNK_SIZE in the
     * full image.
     */
    public record SkinTransferChunkPayload(UUID playerUuid, UUID transferId,
                                           int chunkIndex, byte[] data)
            implements class_8710 {

        public static final class_8710.class_9154<SkinTransferChunkPayload> ID =
                new class_8710.class_9154<>(class_2960.method_60655("multi-skin", "skin_transfer_chunk"));

        /**
         * The decoder passes SKIN_CHUNK_SIZE to the array read, so both ends take the chunk size
         * from the one constant.
         */
        public static final class_9139<class_2540, SkinTransferChunkPayload> CODEC =
                class_9139.method_56438(
                        (v, b) -> {
                            b.method_10797(v.playerUuid());
                            b.method_10797(v.transferId());
                            b.method_10804(v.chunkIndex());
                            b.method_10813(v.data());
                        },
                        b -> new SkinTransferChunkPayload(
                                b.method_10790(), b.method_10790(),
                                b.method_10816(), b.method_10803(SKIN_CHUNK_SIZE)));

        @Override
        public class_8710.class_9154<? extends class_8710> method_56479() {
            return ID;
        }
    }

    /**
     * Tells clients to drop the skin they hold for playerUuid; broadcastReset sends it.
     */
    public record SkinResetPayload(UUID playerUuid) implements class_8710 {

        public static final class_8710.class_9154<SkinResetPayload> ID =
                new class_8710.class_9154<>(class_2960.method_60655("multi-skin", "skin_reset"));

        public static final class_9139<class_2540, SkinResetPayload> CODEC =
                class_9139.method_56438(
                        (v, b) -> b.method_10797(v.playerUuid()),
                        b -> new SkinResetPayload(b.method_10790()));

        @Override
        public class_8710.class_9154<? extends class_8710> method_56479() {
            return ID;
        }
    }

    /**
     * Empty client request. The server answers by sending every listed player's skin to the
     * requester.
     */
    public record SkinSyncRequest() implements class_8710 {

        public static final class_8710.class_9154<SkinSyncRequest> ID =
                new class_8710.class_9154<>(class_2960.method_60655("multi-skin", "skin_sync_request"));

        public static final class_9139<class_2540, SkinSyncRequest> CODEC =
                class_9139.method_56438((v, b) -> {}, b -> new SkinSyncRequest());

        @Override
        public class_8710.class_9154<? extends class_8710> method_56479() {
            return ID;
        }
    }

    public record SkinRefreshSelfRequest() implements class_8710 {

        public static final class_8710.class_9154<SkinRefreshSelfRequest> ID =
                new class_8710.class_9154<>(class_2960.method_60655("multi-skin", "skin_refresh_self"));

        public static final class_9139<class_2540, SkinRefreshSelfRequest> CODEC =
                class_9139.method_56438((v, b) -> {}, b -> new SkinRefreshSelfRequest());

        @Override
        public class_8710.class_9154<? extends class_8710> method_56479() {
            return ID;
        }
    }

    /**
     * Client request to apply a skin by URL. The receiver keeps only the low four bits of
     * removedPartsMask.
     */
    public record SkinApplyRequest(String skinUrl, String skinModel, int heightCm, int removedPartsMask)
            implements class_8710 {

        public static final class_8710.class_9154<SkinApplyRequest> ID =
                new class_8710.class_9154<>(class_2960.method_60655("multi-skin", "skin_apply_request"));

        public static final class_9139<class_2540, SkinApplyRequest> CODEC =
                class_9139.method_56438(
                        (v, b) -> {
                            b.method_10814(v.skinUrl());
                            b.method_10814(v.skinModel());
                            b.method_10804(v.heightCm());
                            b.method_10804(v.removedPartsMask());
                        },
                        b -> new SkinApplyRequest(
                                b.method_19772(), b.method_19772(), b.method_10816(),
                                b.method_10816()));

        @Override
        public class_8710.class_9154<? extends class_8710> method_56479() {
            return ID;
        }
    }

    /**
     * Opens a client upload. startSkinUpload checks totalBytes, chunkCount, skinModel and heightCm
     * before it accepts any chunk.
     */
    public record SkinUploadStartPayload(UUID transferId, String skinModel, int heightCm,
                                         int removedPartsMask, int totalBytes, int chunkCount)
            implements class_8710 {

        public static final class_8710.class_9154<SkinUploadStartPayload> ID =
                new class_8710.class_9154<>(class_2960.method_60655("multi-skin", "skin_upload_start"));

        /**
         * The write and read order must match: a UUID, a string, then four ints.
         */
        public static final class_9139<class_2540, SkinUploadStartPayload> CODEC =
                class_9139.method_56438(
                        (v, b) -> {
                            b.method_10797(v.transferId());
                            b.method_10814(v.skinModel());
                            b.method_10804(v.heightCm());
                            b.method_10804(v.removedPartsMask());
                            b.method_10804(v.totalBytes());
                            b.method_10804(v.chunkCount());
                        },
                        b -> new SkinUploadStartPayload(
                                b.method_10790(), b.method_10800(16), b.method_10816(),
                                b.method_10816(), b.method_10816(), b.method_10816()));

        @Override
        public class_8710.class_9154<? extends class_8710> method_56479() {
            return ID;
        }
    }

    /**
     * One slice of an upload. It is accepted only when transferId matches the sender's pending
     * upload.
     */
    public record SkinUploadChunkPayload(UUID transferId, int chunkIndex, byte[] data)
            implements class_8710 {

        public static final class_8710.class_9154<SkinUploadChunkPayload> ID =
                new class_8710.class_9154<>(class_2960.method_60655("multi-skin", "skin_upload_chunk"));

        public static final class_9139<class_2540, SkinUploadChunkPayload> CODEC =
                class_9139.method_56438(
                        (v, b) -> {
                            b.method_10797(v.transferId());
                            b.method_10804(v.chunkIndex());
                            b.method_10813(v.data());
                        },
                        b -> new SkinUploadChunkPayload(
                                b.method_10790(), b.method_10816(), b.method_10803(SKIN_CHUNK_SIZE)));

        @Override
        public class_8710.class_9154<? extends class_8710> method_56479() {
            return ID;
        }
    }

    public record SkinResetRequest() implements class_8710 {

        public static final class_8710.class_9154<SkinResetRequest> ID =
                new class_8710.class_9154<>(class_2960.method_60655("multi-skin", "skin_reset_request"));

        public static final class_9139<class_2540, SkinResetRequest> CODEC =
                class_9139.method_56438((v, b) -> {}, b -> new SkinResetRequest());

        @Override
        public class_8710.class_9154<? extends class_8710> method_56479() {
            return ID;
        }
    }

    /**
     * Registers the payload types and receivers. Each receiver defers its work with
     * context.server().execute, which keeps all handling of PENDING_UPLOADS on the server's task
     * queue.
     */
    public static void initialize() {
        // When a player leaves mid-upload, their slot is freed and their request is cancelled
        // through SkinCommand.
        ServerPlayConnectionEvents.DISCONNECT.register((handler, server) -> server.execute(() -> {
            PendingSkinUpload upload = PENDING_UPLOADS.remove(handler.method_32311().method_5667());
            if (upload != null) {
                SkinCommand.cancelUploadedSkinRequest(handler.method_32311().method_5667(), upload.requestId);
            }
        }));

        // Registers three server-to-client and six client-to-server types. The receivers below
        // listen on the client-to-server IDs registered here.
        PayloadTypeRegistry.playS2C().register(
                SkinTransferStartPayload.ID, SkinTransferStartPayload.CODEC);
        PayloadTypeRegistry.playS2C().register(
                SkinTransferChunkPayload.ID, SkinTransferChunkPayload.CODEC);
        PayloadTypeRegistry.playS2C().register(
                SkinResetPayload.ID, SkinResetPayload.CODEC);
        PayloadTypeRegistry.playC2S().register(
                SkinSyncRequest.ID, SkinSyncRequest.CODEC);
        PayloadTypeRegistry.playC2S().register(
                SkinRefreshSelfRequest.ID, SkinRefreshSelfRequest.CODEC);
        PayloadTypeRegistry.playC2S().register(
                SkinApplyRequest.ID, SkinApplyRequest.CODEC);
        PayloadTypeRegistry.playC2S().register(
                SkinUploadStartPayload.ID, SkinUploadStartPayload.CODEC);
        PayloadTypeRegistry.playC2S().register(
                SkinUploadChunkPayload.ID, SkinUploadChunkPayload.CODEC);
        PayloadTypeRegistry.playC2S().register(
                SkinResetRequest.ID, SkinResetRequest.CODEC);

        ServerPlayNetworking.registerGlobalReceiver(SkinSyncRequest.ID, (payload, context) ->
                context.server().execute(() -> sendAllSkins(context.player())));

        ServerPlayNetworking.registerGlobalReceiver(SkinRefreshSelfRequest.ID, (payload, context) ->
                context.server().execute(() -> SkinCommand.refreshOwnSkin(context.player())));

        // The & 15 keeps bits 0-3 of the mask; for example, 0x1F from a client becomes 0x0F.
        ServerPlayNetworking.registerGlobalReceiver(SkinApplyRequest.ID, (payload, context) ->
                context.server().execute(() -> SkinCommand.applySkinFromScreen(
                        context.player(), payload.skinModel(), payload.skinUrl(), payload.heightCm(),
                        payload.removedPartsMask() & 15)));

        ServerPlayNetworking.registerGlobalReceiver(SkinUploadStartPayload.ID, (payload, context) ->
                context.server().execute(() -> startSkinUpload(context.player(), payload)));

        ServerPlayNetworking.registerGlobalReceiver(SkinUploadChunkPayload.ID, (payload, context) ->
                context.server().execute(() -> receiveSkinUploadChunk(context.player(), payload)));

        ServerPlayNetworking.registerGlobalReceiver(SkinResetRequest.ID, (payload, context) ->
                context.server().execute(() -> SkinCommand.resetSkinFromScreen(context.player())));
    }

    /**
     * Sweeps out expired uploads, validates the header, then replaces any upload the sender
     * already had. The capacity check comes after that removal, so a player who restarts an upload
     * does not count against themselves. When 8 other players are mid-upload, the request is
     * refused.
     */
    private static void startSkinUpload(class_3222 sender, SkinUploadStartPayload payload) {
        long now = System.currentTimeMillis();
        // Expiry is checked only here and when a late chunk arrives, so a stale entry stays in the
        // map until one of those happens. Each entry removed here has its request cancelled.
        PENDING_UPLOADS.entrySet().removeIf(entry -> {
            boolean expired = now - entry.getValue().createdAt > UPLOAD_TIMEOUT_MS;
            if (expired) {
                SkinCommand.cancelUploadedSkinRequest(entry.getKey(), entry.getValue().requestId);
            }
            return expired;
        });

        // Ceiling division: 50000 bytes gives (50000 + 24575) / 24576 = 3 chunks. A very large
        // totalBytes can overflow this sum, but the size check below rejects such values whatever
        // expectedChunks turns out to be.
        int expectedChunks = (payload.totalBytes() + SKIN_CHUNK_SIZE - 1) / SKIN_CHUNK_SIZE;
        // Rejects images that are empty or over 8 MiB, a chunkCount that does not match the size,
        // any model other than slim or steve (case ignored), and heights outside SizeManager's
        // range. Nothing is stored when a header is refused.
        if (payload.totalBytes() <= 0 || payload.totalBytes() > 8 * 1024 * 1024
                || payload.chunkCount() != expectedChunks || payload.chunkCount() <= 0
                || (!payload.skinModel().equalsIgnoreCase("slim") && !payload.skinModel().equalsIgnoreCase("steve"))
                || payload.heightCm() < SizeManager.MIN_HEIGHT_CM || payload.heightCm() > SizeManager.MAX_HEIGHT_CM) {
            sender.method_7353(class_2561.method_43469("command.multi-skin.skin.upload_error",
                    "Les informations de transfert de l'image sont invalides."), false);
            return;
        }

        // Discards the sender's earlier pending entry, so a new start replaces it.
        PENDING_UPLOADS.remove(sender.method_5667());
        if (PENDING_UPLOADS.size() >= MAX_PENDING_UPLOADS) {
            sender.method_7353(class_2561.method_43469("command.multi-skin.skin.upload_error",
                    "Le serveur reçoit déjà trop d'images."), false);
            return;
        }

        // The requestId from SkinCommand is stored with the upload and passed back on cancel or
        // apply.
        long requestId = SkinCommand.beginUploadedSkinRequest(sender.method_5667());
        PENDING_UPLOADS.put(sender.method_5667(), new PendingSkinUpload(payload, requestId));
    }

    /**
     * Handles one chunk. Chunks may arrive in any order: the BitSet marks which indices are filled
     * and receivedCount counts them, so the image is decoded on the call that fills the last
     * missing index.
     */
    private static void receiveSkinUploadChunk(class_3222 sender, SkinUploadChunkPayload payload) {
        PendingSkinUpload upload = PENDING_UPLOADS.get(sender.method_5667());
        // A chunk is ignored without touching the current upload when there is no pending upload,
        // the transferId differs, or the index is outside 0..chunkCount-1.
        if (upload == null || !upload.transferId.equals(payload.transferId())
                || payload.chunkIndex() < 0 || payload.chunkIndex() >= upload.chunkCount) {
            return;
        }

        // A chunk that arrives more than 60 s after the start cancels the whole upload.
        if (System.currentTimeMillis() - upload.createdAt > UPLOAD_TIMEOUT_MS) {
            PENDING_UPLOADS.remove(sender.method_5667(), upload);
            SkinCommand.cancelUploadedSkinRequest(sender.method_5667(), upload.requestId);
            return;
        }
        // When SkinCommand no longer reports requestId as current, the entry is dropped without a
        // cancel call.
        if (!SkinCommand.isCurrentUploadedSkinRequest(sender.method_5667(), upload.requestId)) {
            PENDING_UPLOADS.remove(sender.method_5667(), upload);
            return;
        }

        // With 50000 total bytes, chunk 2 starts at 49152 and must be exactly min(24576, 848) =
        // 848 bytes. Chunks 0 and 1 must each be a full 24576 bytes.
        int offset = payload.chunkIndex() * SKIN_CHUNK_SIZE;
        int expectedLength = Math.min(SKIN_CHUNK_SIZE, upload.data.length - offset);
        // A chunk of the wrong length, or a second copy of an index, aborts the upload. Because
        // duplicates never get past this check, receivedCount always equals the number of distinct
        // indices filled.
        if (payload.data().length != expectedLength || upload.receivedChunks.get(payload.chunkIndex())) {
            PENDING_UPLOADS.remove(sender.method_5667(), upload);
            SkinCommand.cancelUploadedSkinRequest(sender.method_5667(), upload.requestId);
            sender.method_7353(class_2561.method_43469("command.multi-skin.skin.upload_error",
                    "Un bloc de l'image est invalide."), false);
            return;
        }

        System.arraycopy(payload.data(), 0, upload.data, offset, expectedLength);
        upload.receivedChunks.set(payload.chunkIndex());
        upload.receivedCount++;
        // The upload is not complete until every index 0..chunkCount-1 has been filled.
        if (upload.receivedCount != upload.chunkCount) {
            return;
        }

        // The entry is removed before decoding, so it is gone whether decoding succeeds or fails.
        PENDING_UPLOADS.remove(sender.method_5667(), upload);
        try {
            // ImageIO.read returns null when no installed reader recognises the bytes. That case
            // is turned into a SkinException so it takes the same error path as other failures.
            BufferedImage image = ImageIO.read(new ByteArrayInputStream(upload.data));
            if (image == null) {
                throw new SkinManager.SkinException("error.multi-skin.skin.invalid_image");
            }
            SkinCommand.applyUploadedSkin(sender, upload.model, upload.heightCm,
                    upload.removedPartsMask, SkinManager.validateSkinImage(image), upload.requestId);
        } catch (Exception e) {
            // Any failure from decoding, SkinManager.validateSkinImage or applyUploadedSkin
            // cancels the request and sends the error text to the sender.
            SkinCommand.cancelUploadedSkinRequest(sender.method_5667(), upload.requestId);
            sender.method_7353(SkinManager.errorText(e, "command.multi-skin.skin.upload_error")
                    .method_27692(class_124.field_1061), false);
        }
    }

    /**
     * State for one player's upload in progress: a buffer of totalBytes bytes, which chunk indices
     * have arrived, and the settings copied from the start payload for use once the image is
     * complete.
     */
    private static final class PendingSkinUpload {
        private final UUID transferId;
        private final String model;
        private final int heightCm;
        private final int removedPartsMask;
        private final byte[] data;
        private final BitSet receivedChunks;
        /**
         * Set at construction. Both the sweep in startSkinUpload and the chunk timeout check
         * compare against it.
         */
        private final long createdAt = System.currentTimeMillis();
        private final int chunkCount;
        private final long requestId;
        /**
         * The only field that changes after construction; it is incremented once per accepted
         * chunk.
         */
        private int receivedCount;

        private PendingSkinUpload(SkinUploadStartPayload payload, long requestId) {
            this.transferId = payload.transferId();
            this.model = payload.skinModel();
            this.heightCm = payload.heightCm();
            this.removedPartsMask = payload.removedPartsMask();
            this.data = new byte[payload.totalBytes()];
            this.receivedChunks = new BitSet(payload.chunkCount());
            this.chunkCount = payload.chunkCount();
            this.requestId = requestId;
        }
    }

    /**
     * Loads the subject's stored skin settings and forwards them to the overload below. A load
     * failure is logged, and a null result sends nothing.
     */
    public static void sendSkin(class_3222 receiver, class_3222 skinSubject) {
        SkinManager.SkinData skinData;
        try {
            skinData = SkinManager.loadSkinData(skinSubject);
        } catch (Exception e) {
            SeldeRiaMod.LOGGER.warn("Impossible de charger le skin de {}", skinSubject.method_5477().getString(), e);
            return;
        }
        if (skinData == null) {
            return;
        }

        sendSkin(receiver, skinSubject.method_5667(), skinData.url(), skinData.model(), skinData.heightCm());
    }

    /**
     * Reads the stored image bytes for playerUuid and sends them. Any read or send failure is
     * logged and swallowed, so callers that loop over players keep going.
     */
    public static void sendSkin(class_3222 receiver, UUID playerUuid, String url, String model, int heightCm) {
        try {
            byte[] imageData = SkinManager.readDownloadedSkin(playerUuid);
            sendSkinTransfer(receiver, playerUuid, url, model, heightCm, imageData);
        } catch (Exception e) {
            SeldeRiaMod.LOGGER.warn("Impossible d'envoyer le skin de {}", playerUuid, e);
        }
    }

    /**
     * Sends a start payload, then the chunks in index order. Each call uses a fresh random
     * transferId, so two sends of the same player's skin carry different IDs.
     */
    private static void sendSkinTransfer(class_3222 receiver, UUID playerUuid,
                                         String url, String model, int heightCm, byte[] imageData) {
        // Uses the same bounds as uploads: an image that is empty or over 8 MiB sends nothing.
        if (imageData.length == 0 || imageData.length > 8 * 1024 * 1024) {
            SeldeRiaMod.LOGGER.warn("Fichier de skin trop volumineux pour {}", playerUuid);
            return;
        }

        UUID transferId = UUID.randomUUID();
        int chunkCount = (imageData.length + SKIN_CHUNK_SIZE - 1) / SKIN_CHUNK_SIZE;
        ServerPlayNetworking.send(receiver, new SkinTransferStartPayload(
                playerUuid, transferId, url, model, heightCm, imageData.length, chunkCount));

        for (int i = 0; i < chunkCount; i++) {
            // For 50000 bytes: i=0 copies bytes 0..24576, i=1 copies 24576..49152, and i=2 copies
            // 49152..50000, which is 848 bytes (the end index is exclusive).
            int from = i * SKIN_CHUNK_SIZE;
            int to = Math.min(from + SKIN_CHUNK_SIZE, imageData.length);
            ServerPlayNetworking.send(receiver, new SkinTransferChunkPayload(
                    playerUuid, transferId, i, Arrays.copyOfRange(imageData, from, to)));
        }
    }

    /**
     * Reads the image once and sends it to every player from method_3760().method_14571(), the
     * subject included when listed. An exception stops the remaining sends and is logged.
     */
    public static void broadcastSkin(class_3222 player, String url, String model, int heightCm) {
        if (player.method_5682() == null) return;
        try {
            byte[] imageData = SkinManager.readDownloadedSkin(player.method_5667());
            for (class_3222 receiver : player.method_5682().method_3760().method_14571()) {
                sendSkinTransfer(receiver, player.method_5667(), url, model, heightCm, imageData);
            }
        } catch (Exception e) {
            SeldeRiaMod.LOGGER.warn("Impossible de diffuser le skin de {}", player.method_5667(), e);
        }
    }

    /**
     * Sends each listed player's skin to the requester, the requester's own skin included if
     * listed. sendSkin catches failures per player, so one bad skin does not stop the rest.
     */
    public static void sendAllSkins(class_3222 player) {
        if (player.method_5682() == null) return;
        for (class_3222 other : player.method_5682().method_3760().method_14571()) {
            sendSkin(player, other);
        }
    }

    /**
     * Sends every listed player a SkinResetPayload carrying the subject's UUID, telling them to
     * drop that skin.
     */
    public static void broadcastReset(class_3222 player) {
        if (player.method_5682() == null) return;
        for (class_3222 receiver : player.method_5682().method_3760().method_14571()) {
            ServerPlayNetworking.send(receiver, new SkinResetPayload(player.method_5667()));
        }
    }
}
