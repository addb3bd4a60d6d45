/*
 * Tests the chunked skin transfers in both directions: server-to-client sends (a start payload,
 * then indexed chunks) and client-to-server uploads, together with the limits guarding them.
 * Server sends are checked through payloads recorded on a joined player's connection, client-side
 * drops through the render text, and server refusals through chat messages. start builds upload
 * starts and send injects encoded packets as another client would. ageUploads pushes pending
 * uploads past the 60 s timeout by rewriting SkinNetworking's private map entries through
 * reflection.
 */
package net.selderia.skin;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.io.ByteArrayOutputStream;
import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.fabricmc.fabric.api.networking.v1.PayloadTypeRegistry;
import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.minecraft.class_2535;
import net.minecraft.class_3222;
import net.minecraft.class_8710;
import net.minecraft.client.main.StandInGame;
import net.selderia.GameTestSupport;
import net.selderia.SkinTestServer;
import net.selderia.skin.SkinNetworking.SkinTransferChunkPayload;
import net.selderia.skin.SkinNetworking.SkinTransferStartPayload;
import net.selderia.skin.SkinNetworking.SkinUploadChunkPayload;
import net.selderia.skin.SkinNetworking.SkinUploadStartPayload;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

/** The checks skin transfers rest on: chunk counts and lengths both ways, upload limits and timeouts. */
class SkinTransferChecksTest {
    private static final UUID PLAYER = StandInGame.profile("Player").getId();
    /**
     * 24 KiB, 24 * 1024 = 24576 bytes per full chunk.
     */
    private static final int CHUNK = 24576;
    private static final String CUSTOM = "player Player texture minecraft:dynamic/";

    private final SkinTestServer http = new SkinTestServer();
    private final GameTestSupport support = GameTestSupport.start("transfers");

    @AfterEach
    void stopServer() {
        http.close();
    }

    @Test
    void aLargeSkinGoesToEveryClientInFullChunksAndARemainder() throws Exception {
        class_3222 alex = support.game.join("Alex");
        support.run("/skin slim " + http.serve("big.png", 256, 256, 7));
        support.tickUntil(() -> support.render().contains(CUSTOM));

        byte[] stored = SkinManager.readDownloadedSkin(PLAYER);
        // Ceiling division: for example, 50,000 bytes give (50,000 + 24,575) / 24,576 = 3 chunks.
        int chunks = (stored.length + CHUNK - 1) / CHUNK;
        List<Object> received = alex.field_13987.received();
        SkinTransferStartPayload start = received.stream().filter(SkinTransferStartPayload.class::isInstance)
                .map(SkinTransferStartPayload.class::cast).findFirst().orElseThrow();
        // The start announces the owner, the exact byte count and the chunk count.
        assertEquals(List.of(PLAYER, stored.length, chunks), List.of(start.playerUuid(), start.totalBytes(), start.chunkCount()));
        List<SkinTransferChunkPayload> parts = received.stream().filter(SkinTransferChunkPayload.class::isInstance)
                .map(SkinTransferChunkPayload.class::cast).toList();
        assertEquals(chunks, parts.size());
        ByteArrayOutputStream joined = new ByteArrayOutputStream();
        for (int i = 0; i < chunks; i++) {
            assertEquals(i, parts.get(i).chunkIndex());
            // All chunks but the last are full, and the last holds the rest, e.g. 50,000 − 2 *
            // 24,576 = 848. When the length is an exact multiple, the formula gives a full last
            // chunk too.
            assertEquals(i < chunks - 1 ? CHUNK : stored.length - CHUNK * (chunks - 1), parts.get(i).data().length);
            joined.write(parts.get(i).data());
        }
        // Joined in index order, the chunks rebuild the stored bytes exactly.
        assertArrayEquals(stored, joined.toByteArray());

        // The codec refuses a chunk longer than the chunk size.
        byte[] tooLong = PayloadTypeRegistry.playS2C().encode(new SkinTransferChunkPayload(PLAYER, start.transferId(), 0, new byte[CHUNK + 1]));
        // Encoding the oversize chunk succeeds; only decoding must throw.
        assertThrows(IllegalStateException.class, () -> PayloadTypeRegistry.playS2C().decode(SkinTransferChunkPayload.ID.comp_2242(), tooLong));
    }

    @Test
    void theClientDropsATransferWithAWrongChunkCountOrLength() {
        // These transfers go straight from the server to the local player, without SkinManager, so
        // only the client's own checks are tested.
        class_3222 player = support.game.server.method_3760().method_14602(PLAYER);
        byte[] png = SkinTestServer.png(64, 64, 1);
        UUID badCount = UUID.randomUUID();
        UUID badLength = UUID.randomUUID();
        // Announces 2 chunks, but a single chunk then carries all png.length bytes.
        ServerPlayNetworking.send(player, new SkinTransferStartPayload(PLAYER, badCount, "u", "slim", 185, png.length, 2));
        ServerPlayNetworking.send(player, new SkinTransferChunkPayload(PLAYER, badCount, 0, png));
        ServerPlayNetworking.send(player, new SkinTransferStartPayload(PLAYER, badLength, "u", "slim", 185, png.length, 1));
        // The one announced chunk is one byte short of totalBytes.
        ServerPlayNetworking.send(player, new SkinTransferChunkPayload(PLAYER, badLength, 0, Arrays.copyOf(png, png.length - 1)));
        // Once dropped, the transfer takes no further chunk.
        ServerPlayNetworking.send(player, new SkinTransferChunkPayload(PLAYER, badLength, 0, png));
        // Two ticks let the client handle the queued payloads before checking that nothing custom
        // is drawn.
        support.game.tick();
        support.game.tick();
        assertFalse(support.render().contains(CUSTOM));

        // The same image with correct counts is drawn, so the earlier drops came from the counts
        // alone.
        UUID good = UUID.randomUUID();
        ServerPlayNetworking.send(player, new SkinTransferStartPayload(PLAYER, good, "u", "slim", 185, png.length, 1));
        ServerPlayNetworking.send(player, new SkinTransferChunkPayload(PLAYER, good, 0, png));
        support.tickUntil(() -> support.render().contains(CUSTOM));
    }

    @Test
    void uploadsOutsideTheLimitsOrWithAWrongChunkLengthAreRefused() {
        int total = 50_000; // chunks of 24576, 24576 and 848 bytes
        // Each refused start breaks one rule: zero bytes; one byte over 8 MiB, with the matching
        // 342 = ceil(8,388,609 / 24,576) chunks so that only the size is wrong; 2 chunks for
        // 50,000 bytes; the model alex; and heights 49 and 301, just outside 50–300 cm.
        List<SkinUploadStartPayload> refused = List.of(start(0, 0, "slim", 185), start(8 * 1024 * 1024 + 1, 342, "slim", 185),
                start(total, 2, "slim", 185), start(total, 3, "alex", 185), start(total, 3, "slim", 49), start(total, 3, "slim", 301));
        for (SkinUploadStartPayload payload : refused) {
            support.output.clear();
            ClientPlayNetworking.send(payload);
            support.awaitOutput("Les informations de transfert de l'image sont invalides.");
        }
        SkinUploadStartPayload start = start(total, 3, "slim", 185);
        ClientPlayNetworking.send(start);
        ClientPlayNetworking.send(new SkinUploadChunkPayload(start.transferId(), 0, new byte[CHUNK]));
        // Chunk 0 has the right 24,576 bytes, but chunk 2 has 847 bytes where 848 are due.
        ClientPlayNetworking.send(new SkinUploadChunkPayload(start.transferId(), 2, new byte[847]));
        support.awaitOutput("Un bloc de l'image est invalide.");
    }

    @Test
    void atMostEightUploadsWaitAndEachExpiresAfterSixtySeconds() throws Exception {
        byte[] png = SkinTestServer.png(64, 64, 1);
        for (int i = 0; i < 8; i++) {
            class_3222 other = support.game.join("P" + i);
            // Eight other players each leave an upload waiting by sending only a start.
            send(other, start(png.length, 1, "slim", 185));
        }
        support.game.tick();
        // A ninth start, from the local player, goes over the eight waiting uploads.
        ClientPlayNetworking.send(start(png.length, 1, "slim", 185));
        support.awaitOutput("Le serveur reçoit déjà trop d'images.");

        // Past the timeout, a start sweeps the expired uploads, and an expired upload takes no chunk.
        ageUploads();
        SkinUploadStartPayload late = start(png.length, 1, "slim", 185);
        // late is accepted once the expired uploads are swept. It is then aged as well, so its
        // only chunk must be refused and nothing drawn.
        ClientPlayNetworking.send(late);
        support.game.tick();
        ageUploads();
        ClientPlayNetworking.send(new SkinUploadChunkPayload(late.transferId(), 0, png));
        support.game.tick();
        support.game.tick();
        assertFalse(support.render().contains(CUSTOM));

        // A fresh upload whose chunk follows at once still completes.
        SkinUploadStartPayload next = start(png.length, 1, "slim", 185);
        ClientPlayNetworking.send(next);
        ClientPlayNetworking.send(new SkinUploadChunkPayload(next.transferId(), 0, png));
        support.tickUntil(() -> support.render().contains(CUSTOM));
    }

    private static SkinUploadStartPayload start(int totalBytes, int chunkCount, String model, int heightCm) {
        // Each start gets a new random transfer id, so starts built here never share one.
        return new SkinUploadStartPayload(UUID.randomUUID(), model, heightCm, 0, totalBytes, chunkCount);
    }

    /** What a joined player's client would send: encoded, onto its connection. */
    private static void send(class_3222 player, class_8710 payload) {
        // Encodes with the client-to-server registry and queues the bytes, paired with the
        // payload's type id, on that player's connection.
        player.field_13987.method_48106().toServer.add(new class_2535.Packet(payload.method_56479().comp_2242(), PayloadTypeRegistry.playC2S().encode(payload)));
    }

    /** Moves every pending upload's start 61 seconds back. */
    @SuppressWarnings("unchecked")
    private static void ageUploads() throws ReflectiveOperationException {
        // A private static map in SkinNetworking, so reflection is needed to reach it.
        Field pending = SkinNetworking.class.getDeclaredField("PENDING_UPLOADS");
        pending.setAccessible(true);
        for (Object upload : ((Map<UUID, Object>) pending.get(null)).values()) {
            Field createdAt = upload.getClass().getDeclaredField("createdAt");
            createdAt.setAccessible(true);
            // 61,000 ms is 61 s, one second past the 60 s limit named in the test.
            createdAt.setLong(upload, createdAt.getLong(upload) - 61_000);
        }
    }
}
