/*
 * Drives the /multiskinconfig command and its JSON file through ordered tests that share one game,
 * one HTTP server and the file on disk. Startup reads a hand-edited file; later tests set values,
 * check how they affect a player wearing a skin, edit or delete the file and reload, and finally
 * check that a non-op player is refused. command waits only for output written after its own call,
 * so a match from an earlier step cannot end the wait too soon.
 */
package net.selderia.config;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;

import net.minecraft.class_3222;
import net.selderia.GameTestSupport;
import net.selderia.SkinTestServer;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;

/**
 * The order matters: each test relies on the values and file content the previous ones left.
 */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class ConfigCommandTest {
    /**
     * Resolved against the working directory.
     */
    private static final Path CONFIG = Path.of("config", "multi-skin", "config.json");
    private static final SkinTestServer HTTP = new SkinTestServer();
    private static GameTestSupport support;

    @BeforeAll
    static void startWithAHandEditedFile() {
        // speed is not a number, and the asserted values show the other two also come back
        // different from what the file holds.
        support = GameTestSupport.start("config", "{\"movementSpeedEffect\": 1.2.3, \"reachEffect\": 3.5, \"maxSkinSize\": 100}");
    }

    private void command(String line, String expected) {
        int before = support.output.size();
        support.run(line);
        // Only lines after before are searched, so a match from an earlier command does not
        // satisfy this one.
        support.tickUntil(() -> support.output.subList(before, support.output.size()).stream().anyMatch(out -> out.contains(expected)));
    }

    @Test
    @Order(1)
    void startupReadsEachValueOnItsOwnAndGetShowsThem() throws IOException {
        // The file asked for 100, yet the size shown is 1024.
        command("/multiskinconfig get", "Maximum skin size: 1024x1024");
        // The malformed speed reads as 0.25 and reach 3.5 reads as 2.0, each without disturbing
        // the other.
        command("/multiskinconfig get size speed", "[YELLOW] Movement speed effect: 0.25");
        command("/multiskinconfig get size reach", "Reach effect: 2.0");
        command("/multiskinconfig get skin size", "Maximum skin size: 1024x1024");
        // The file lacked nothing, so it is not rewritten at startup.
        assertTrue(Files.readString(CONFIG).contains("1.2.3"));
    }

    @Test
    @Order(2)
    void effectsAreSavedAndReappliedToPlayersWearingASkin() throws IOException {
        String url = HTTP.serve("a.png", 64, 64, 1);
        support.run("/skin slim " + url + " 170");
        // The player must wear a sized skin before effects can be checked.
        support.tickUntil(() -> support.render().contains("skin_size_movement_speed="));

        command("/multiskinconfig size speed 1.5", "[GREEN] Movement speed effect set to 1.5");
        command("/multiskinconfig size reach 0", "Reach effect set to 0.0");
        String render = support.render();
        // A reach effect of 0 leaves reach at 1.000.
        assertTrue(render.contains("reach 1.000"), render);
        // Traced: (170 / 185 - 1) * 1.5 = -0.0811 * 1.5, which formats as -0.1216.
        assertTrue(render.contains(String.format("skin_size_movement_speed=%.4f", (170 / 185.0F - 1.0F) * 1.5F)), render);
        assertTrue(Files.readString(CONFIG).contains("\"movementSpeedEffect\": 1.5"));

        // 2.5 is above the argument maximum, so the stored value stays 1.5.
        command("/multiskinconfig size speed 2.5", "Float must not be more than 2.0, found 2.5");
        command("/multiskinconfig get size speed", "Movement speed effect: 1.5");
    }

    @Test
    @Order(3)
    void aSmallerMaximumRefusesLargerSkins() throws IOException {
        command("/multiskinconfig skin size 64", "Maximum skin size set to 64x64");
        assertTrue(Files.readString(CONFIG).contains("\"maxSkinSize\": 64"));
        // A 128x128 skin over the new 64 maximum is refused.
        command("/skin steve " + HTTP.serve("big.png", 128, 128, 2) + " 170",
                "[RED] The skin must be a square image");
    }

    @Test
    @Order(4)
    void reloadReadsTheEditedFileAndRewritesAMissingOne() throws IOException {
        // Speed -1, an unreadable reach and no maxSkinSize key.
        Files.writeString(CONFIG, "{\"movementSpeedEffect\": -1, \"reachEffect\": x}");
        command("/multiskinconfig reload", "[GREEN] Multi-Skin configuration reloaded");
        command("/multiskinconfig get", "Maximum skin size: 1024x1024");
        // These searches scan the whole output, so they rely on the get call above having printed
        // the new values.
        assertTrue(support.output.stream().anyMatch(line -> line.contains("Movement speed effect: 0.0")));
        assertTrue(support.output.stream().anyMatch(line -> line.contains("Reach effect: 0.35")));
        // With speed 0.0 the player keeps the plain speed of 0.1.
        assertTrue(support.render().contains("speed 0.1000"), "no speed effect left");
        // The file lacked maxSkinSize, so the load rewrote it whole.
        assertTrue(Files.readString(CONFIG).contains("\"maxSkinSize\": 1024"));

        Files.delete(CONFIG);
        // Reload recreates a deleted file.
        command("/multiskinconfig reload", "configuration reloaded");
        assertTrue(Files.readString(CONFIG).contains("\"movementSpeedEffect\": 0.0"));
    }

    @Test
    @Order(5)
    void aSmallEffectReadsBackAsSavedAfterReload() {
        // The reply prints the float through Java's string form, hence 5.0E-4.
        command("/multiskinconfig size speed 0.0005", "Movement speed effect set to 5.0E-4");
        command("/multiskinconfig reload", "configuration reloaded");
        command("/multiskinconfig get size speed", "Movement speed effect: 5.0E-4");
    }

    @Test
    @Order(6)
    void playersWithoutOperatorLevelCannotUseTheCommand() {
        class_3222 alex = support.game.join("Alex");
        // Runs the commands with Alex's command source, as if Alex had typed them.
        support.game.server.method_3734().method_44252(alex.method_5671(), "multiskinconfig get");
        support.game.server.method_3734().method_44252(alex.method_5671(), "multiskinconfig size speed 1");
        assertEquals("[[RED] Unknown command, [RED] Unknown command]", alex.field_13987.received().toString());
        // The refused set leaves the speed unchanged.
        assertFalse(support.output.stream().anyMatch(line -> line.contains("Movement speed effect set to 1.0")));
    }
}
