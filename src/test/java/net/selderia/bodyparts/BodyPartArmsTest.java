/*
 * Checks that a missing arm blocks the actions of the hand it carries, first on the client and
 * then on the server. The first test drives the local client through look and click commands and
 * reads the log; the second calls Alex's server handler directly through act and compares the
 * refusal lines. Both tests share one game, Alex and a crutch given at startup, so each test puts
 * arms and main arm back before it ends.
 */
package net.selderia.bodyparts;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;
import java.util.UUID;

import net.minecraft.class_1268;
import net.minecraft.class_1306;
import net.minecraft.class_2338;
import net.minecraft.class_3222;
import net.minecraft.class_3244;
import net.minecraft.class_3965;
import net.selderia.GameTestSupport;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class BodyPartArmsTest {
    private static GameTestSupport support;
    private static class_3222 alex;

    @BeforeAll
    static void start() {
        // Alex joins with default arms; the crutch gives the local player an item to try using
        // when nothing is under the crosshair.
        support = GameTestSupport.start("bodypart-arms");
        alex = support.game.join("Alex");
        support.run("/give Player multi-skin:crutch");
    }

    @Test
    void withoutTheRightArmTheClientRefusesAttacksBreaksAndRightHandUses() {
        // Each look target is followed by an attack click (0) and a use click (1), so the entity,
        // the block and the air are each tried with the right arm gone.
        support.run("/bodypart remove Player arm right", "look entity", "click 0 0 0", "click 0 0 1", "look block",
                "click 0 0 0", "click 0 0 1", "look air", "click 0 0 1");
        // Waiting for the off-hand use proves the clicks have reached the server before the
        // refusals are checked.
        support.awaitOutput("Player used Alex with off hand");
        // The attack click on the block never started mining.
        assertFalse(support.game.client.field_1761.isBreakingBlock());
        support.awaitOutput("[client] Player could not use Alex with main hand");
        support.awaitOutput("[client] Player could not use the block at class_2338[x=0, y=-1, z=2] with main hand");
        // A refused block use stops; with nothing under the crosshair the item use is tried.
        assertEquals(2, support.output.stream().filter(line -> line.equals("[client] Player could not use multi-skin:crutch in main hand")).count());

        // Restoring the arm before the next attack lets the main hand act again.
        support.run("/bodypart add Player arm right", "look entity", "click 0 0 0");
        support.awaitOutput("Player attacked Alex");
        // The server saw no main-hand action before the arm came back.
        assertEquals(List.of("Player attacked Alex"), support.output.stream().filter(line -> line.startsWith("Player ")
                && (line.contains("attack") || line.contains("broke") || line.contains("main hand"))).toList());
    }

    /**
     * Fires every action once at the target and at the block under 0 -1 2, and returns only the
     * "could not" lines logged after the starting size, in firing order.
     */
    private static List<String> act(class_3244 handler, UUID target) {
        class_3965 block = new class_3965(new class_2338(0, -1, 2));
        int from = support.output.size();
        handler.onAttackEntity(target);
        handler.onBreakBlock(block.method_17777());
        // The hands are tried in class_1268.values() order; the expected lists put main hand lines
        // before off hand lines.
        for (class_1268 hand : class_1268.values()) {
            handler.onUseEntity(target, hand);
            handler.onUseBlock(block, hand);
            handler.onUseItem(hand);
        }
        return support.output.subList(from, support.output.size()).stream().filter(line -> line.contains("could not")).toList();
    }

    @Test
    void theServerRefusesWhatTheHandsArmCannotDoAndBreaksOnlyWithTheMainArm() {
        UUID player = support.game.client.field_1724.method_5667();
        support.run("/bodypart remove Alex arm left");
        List<String> offHand = List.of("Alex could not use Player with off hand", "Alex could not use the block at class_2338[x=0, y=-1, z=2] with off hand",
                "Alex could not use empty in off hand");
        // With the left arm gone and the default main arm, only the three off-hand uses are
        // refused; attack and break still work.
        assertEquals(offHand, act(alex.field_13987, player));
        // class_1306.field_6182 puts the main hand on the missing left arm, so attack, break and
        // all main-hand uses are now refused while the off hand works.
        alex.setMainArm(class_1306.field_6182);
        assertEquals(List.of("Alex could not attack Player", "Alex could not break the block at class_2338[x=0, y=-1, z=2]",
                "Alex could not use Player with main hand", "Alex could not use the block at class_2338[x=0, y=-1, z=2] with main hand",
                "Alex could not use empty in main hand"), act(alex.field_13987, player));
        // With the right arm gone instead and the main arm still switched, the off hand is the
        // missing arm again and yields the same three lines.
        support.run("/bodypart add Alex arm left", "/bodypart remove Alex arm right");
        assertEquals(offHand, act(alex.field_13987, player));
        // The main arm goes back before reset so later tests start from a normal player.
        alex.setMainArm(class_1306.field_6183);
        support.run("/bodypart reset Alex");
        assertTrue(act(alex.field_13987, player).isEmpty());
    }
}
