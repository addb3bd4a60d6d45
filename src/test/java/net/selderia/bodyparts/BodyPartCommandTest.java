/*
 * Tests the /bodypart command: remove, add and reset change the server mask, report to the sender
 * and send the full mask of the changed player to every player. The sent payloads are read from
 * Alex's handler and the client copy from BodyPartClient, so the test can check both sides. A
 * second test shows that an unknown name and a non-op sender leave the masks alone.
 */
package net.selderia.bodyparts;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.List;

import net.minecraft.class_3222;
import net.selderia.GameTestSupport;
import net.selderia.bodyparts.BodyPartNetworking.BodyPartPayload;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class BodyPartCommandTest {
    private static GameTestSupport support;
    private static class_3222 player;
    private static class_3222 alex;

    @BeforeAll
    static void start() {
        support = GameTestSupport.start("bodypart-command");
        alex = support.game.join("Alex");
        // The local player's server-side entity, looked up by name in the server's player list.
        player = support.game.server.method_3760().method_14566("Player");
        support.run("render");
    }

    /**
     * Everything the server sent to Alex, in order; tests filter it by type or text.
     */
    private static List<Object> alexReceived() {
        return alex.field_13987.received();
    }

    @Test
    void removeAddAndResetStoreTheMaskBroadcastItAndReport() {
        // @a matches both joined players, so the report counts 2 and each gets mask 4.
        support.run("/bodypart remove @a leg right");
        support.awaitOutput("[GREEN] Removed the right leg of 2 players");
        support.run("/bodypart remove Player arm left");
        support.awaitOutput("[GREEN] Removed the left arm of Player");
        support.run("/bodypart add Player leg right");
        support.awaitOutput("[GREEN] Restored the right leg of Player");
        // Waiting for the last payload (mask 2) guarantees every earlier payload has arrived
        // before the order is checked.
        support.tickUntil(() -> alexReceived().contains(new BodyPartPayload(player.method_5667(), 2)));
        // Every change carries the whole mask (4, then 4|2, then 2), to every player.
        assertEquals(List.of(new BodyPartPayload(player.method_5667(), 4), new BodyPartPayload(alex.method_5667(), 4),
                new BodyPartPayload(player.method_5667(), 6), new BodyPartPayload(player.method_5667(), 2)),
                alexReceived().stream().filter(BodyPartPayload.class::isInstance).toList());
        // The server store and the client copy must agree after the broadcast.
        assertEquals(2, BodyPartManager.getMask(player));
        assertEquals(2, BodyPartClient.getMask(player.method_5667()));

        support.run("/bodypart reset Alex");
        support.awaitOutput("[GREEN] Restored every body part of Alex");
        // Reset clears every bit, so the payload carries mask 0.
        support.tickUntil(() -> alexReceived().contains(new BodyPartPayload(alex.method_5667(), 0)));
        assertEquals(0, BodyPartManager.getMask(alex));
        support.run("/bodypart reset @a");
        support.awaitOutput("[GREEN] Restored every body part of 2 players");
        // Reset @a reaches the local client's copy too.
        assertEquals(0, BodyPartClient.getMask(player.method_5667()));
    }

    @Test
    void unknownPlayersAndPlayersWithoutOpChangeNothing() {
        // An unknown name changes no mask and reports an error instead.
        support.run("/bodypart remove Bob arm left");
        support.awaitOutput("[RED] No player was found");
        // Alex joined without op (level 0): the command is not there for it.
        alex.field_13987.onCommand("bodypart remove Alex arm right");
        // Non-op senders get an "Unknown command" reply rather than a permission error.
        support.tickUntil(() -> alexReceived().stream().anyMatch(received -> received.toString().equals("[RED] Unknown command")));
        assertEquals(0, BodyPartManager.getMask(alex));
    }
}
