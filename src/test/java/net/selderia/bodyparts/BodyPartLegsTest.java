/*
 * Measures how limb loss changes movement on the client: set applies commands and waits until the
 * mask has reached the client and the player stands on the ground, then walk and jump record how
 * far the player moves or how high it rises. Mask bits follow the commands: right arm 1, left arm
 * 2, right leg 4, left leg 8. Keys held by one step stay held until a later release, so each test
 * ends with a reset that clears keys and mask.
 */
package net.selderia.bodyparts;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import net.minecraft.class_3222;
import net.minecraft.class_4050;
import net.minecraft.class_746;
import net.selderia.GameTestSupport;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class BodyPartLegsTest {
    private static GameTestSupport support;
    private static class_746 player;

    @BeforeAll
    static void start() {
        support = GameTestSupport.start("bodypart-legs");
        player = support.game.client.field_1724;
    }

    private static class_3222 serverPlayer() {
        // The server-side entity of the local player, fetched fresh on each call.
        return support.game.server.method_3760().method_14566("Player");
    }

    /** Applies the lines, waits for the client's mask, then lets the player settle on the ground. */
    private static void set(int mask, String... lines) {
        support.run(lines);
        support.tickUntil(() -> BodyPartClient.getMask(player.method_5667()) == mask);
        support.tickUntil(() -> player.method_24828());
        // One extra tick lets movement settle after landing before a measurement starts.
        support.game.tick();
    }

    /** How far forward the player moves in 10 ticks. */
    private static double walk() {
        // method_23321 before and after 10 ticks, so a standing player gives exactly 0.0.
        double start = player.method_23321();
        for (int tick = 0; tick < 10; tick++) {
            support.game.tick();
        }
        return player.method_23321() - start;
    }

    /** The highest the player gets while jump is held for 15 ticks. */
    private static double jump() {
        // Holds key 32 for the whole loop and releases it after; peak starts at 0, so a player
        // that never rises returns 0.0.
        support.run("hold 32");
        double peak = 0;
        for (int tick = 0; tick < 15; tick++) {
            support.game.tick();
            peak = Math.max(peak, player.method_23318());
        }
        support.run("release 32");
        // Waiting for landing keeps the next measurement from starting in the air.
        support.tickUntil(() -> player.method_24828());
        return peak;
    }

    @Test
    void oneLegMovesOnlyByJumpingOrWithACrutchInAHandThatHasItsArm() {
        set(8, "/bodypart remove Player leg left", "hold 87", "hold 341");
        // With only the right leg and both keys held, the player does not move at all.
        assertEquals(0.0, walk());
        support.run("hold 32");
        // Holding 32 while walking still carries the player more than 0.5 in 10 ticks.
        assertTrue(walk() > 0.5);
        assertFalse(player.method_5624() || serverPlayer().method_5624());
        support.run("release 32");
        set(8, "/give Player multi-skin:crutch");
        // A crutch in the hand of an intact arm gives exactly 1.0 per 10 ticks; the mask stays 8,
        // so set only waits to land.
        assertEquals(1.0, walk(), 1e-6);
        set(9, "/bodypart remove Player arm right");
        // Mask 9 removes the right arm, the hand holding the crutch, and movement stops again.
        assertEquals(0.0, walk());
        set(0, "/bodypart reset Player", "release 87", "release 341");
    }

    @Test
    void withoutLegsThePlayerCrawlsAtArmSpeedAndJumpsNormally() {
        // The peak with all limbs is the baseline for the jump without legs.
        double legsPeak = jump();
        set(12, "/bodypart remove Player leg left", "/bodypart remove Player leg right");
        // Losing both legs (4|8 = 12) switches the pose to class_4050.field_18079, first on the
        // server and then on the client.
        support.tickUntil(() -> serverPlayer().method_18376() == class_4050.field_18079);
        assertEquals(class_4050.field_18079, player.method_18376());
        assertEquals(legsPeak, jump(), 1e-9);
        support.run("hold 87");
        // Two arms crawl 0.3 in 10 ticks; mask 14 leaves one arm and halves that to 0.15.
        assertEquals(0.3, walk(), 1e-6);
        set(14, "/bodypart remove Player arm left");
        assertEquals(0.15, walk(), 1e-6);
        set(15, "/bodypart remove Player arm right");
        assertEquals(0.0, walk());
        // With mask 15 no limb is left, so both walking and jumping give 0.0.
        assertEquals(0.0, jump());
        set(7, "/bodypart add Player leg left", "release 87");
        // One leg is enough to leave the crawling pose.
        support.tickUntil(() -> serverPlayer().method_18376() == class_4050.field_18076);
        assertEquals(class_4050.field_18076, player.method_18376());
        assertFalse(player.method_5681());
        set(0, "/bodypart reset Player");
    }
}
