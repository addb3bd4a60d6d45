/*
 * Checks that masks are saved when the game stops and sent again on join after a restart with the
 * same run directory. The first game sets Player, Alex and Bob's masks by commands, stops and
 * leaves a data file; a second StandInGame starts from that directory and writes into the same
 * output list. Only non-zero masks are expected to be stored and sent.
 */
package net.selderia.bodyparts;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Set;
import java.util.stream.Collectors;

import net.minecraft.class_310;
import net.minecraft.class_3222;
import net.minecraft.client.main.StandInGame;
import net.selderia.GameTestSupport;
import net.selderia.bodyparts.BodyPartNetworking.BodyPartPayload;

import org.junit.jupiter.api.Test;

class BodyPartPersistenceTest {
    @Test
    void masksSurviveAStopAndAreSentToJoiningPlayers() throws Exception {
        GameTestSupport support = GameTestSupport.start("bodypart-persistence");
        // The run directory is read before stopping, since the restart must reuse it.
        Path runDirectory = class_310.method_1551().field_1697.toPath();
        support.game.join("Alex");
        support.game.join("Bob");
        // Traced: Player 4; Alex 2|1 = 3 then 3 minus 1 = 2; Bob 8 then back to 0.
        support.run("/bodypart remove Player leg right", "/bodypart remove Alex arm left", "/bodypart remove Alex arm right",
                "/bodypart remove Bob leg left", "/bodypart add Bob leg left", "/bodypart add Alex arm right");
        // This text comes from the last command, so all the earlier ones have run.
        support.awaitOutput("Restored the right arm of Alex");
        support.game.stop();
        // The saved file holds Alex's mask 2.
        assertTrue(Files.readString(runDirectory.resolve("saves/world/data/selderia_body_parts.dat")).contains(":2"));

        StandInGame game = StandInGame.start(runDirectory, support.output::add);
        game.tick();
        class_3222 alex = game.join("Alex");
        class_3222 player = game.server.method_3760().method_14566("Player");
        // One tick lets the join payloads reach Alex's handler.
        game.tick();
        // Bob's mask went back to 0: it is neither kept nor sent.
        assertEquals(Set.of(new BodyPartPayload(player.method_5667(), 4), new BodyPartPayload(alex.method_5667(), 2)),
                alex.field_13987.received().stream().filter(BodyPartPayload.class::isInstance).collect(Collectors.toSet()));
        assertEquals(2, BodyPartManager.getMask(alex));
        // The local player's own client got its mask back when it joined.
        assertEquals(4, BodyPartClient.getMask(player.method_5667()));
        // Mask 4 hides right_leg from the local player's drawing.
        assertTrue(String.join("\n", game.render()).contains("visible parts: head body right_arm left_arm left_leg\n"));
    }
}
