/*
 * Checks how a removed limb changes the player drawing: the model part, its skin layer, the held
 * item and the first-person arm all disappear, while Alex drawn by the same model stays whole.
 * render splits the textual drawing into the local player's lines and Alex's, and each test waits
 * with tickUntil for the mask to reach the client before it reads them. All tests share one game,
 * so each test restores the options, main arm and limbs it changed.
 */
package net.selderia.bodyparts;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import net.minecraft.class_1306;
import net.minecraft.class_1664;
import net.minecraft.class_315;
import net.selderia.GameTestSupport;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class BodyPartDrawingTest {
    private static GameTestSupport support;

    @BeforeAll
    static void start() {
        support = GameTestSupport.start("bodypart-drawing");
        support.game.join("Alex");
        // Both players hold a crutch, so the held-item line shows which hand still draws it.
        support.run("/give @a multi-skin:crutch");
    }

    /** The local player's lines of the drawing, then Alex's. */
    private static String[] render() {
        // Relies on the local player being written before the line that starts Alex's part.
        return support.render().split("player Alex");
    }

    @Test
    void aRemovedArmIsHiddenWithItsSleeveItsItemAndInFirstPerson() {
        support.run("/bodypart remove Player arm right");
        // The drawing changes only once the new mask reaches the client.
        support.tickUntil(() -> !render()[0].contains("right_arm"));
        String[] drawn = render();
        assertTrue(drawn[0].contains("visible parts: head body left_arm right_leg left_leg\n"), drawn[0]);
        assertTrue(drawn[0].contains("visible layers: jacket left_sleeve right_pants left_pants\n"));
        // The crutch sits in the right hand, so losing that arm also drops the held-item line.
        assertFalse(drawn[0].contains("held item"));
        assertFalse(drawn[0].contains("first-person"));
        // The same model then draws Alex whole.
        assertTrue(drawn[1].contains("visible parts: head body right_arm left_arm right_leg left_leg\n"));
        assertTrue(drawn[1].contains("held item multi-skin:crutch in right hand"));

        support.run("/bodypart add Player arm right");
        // The first-person arm returns together with its sleeve once the arm is back.
        support.tickUntil(() -> render()[0].contains("first-person right_arm and right_sleeve"));
        assertTrue(render()[0].contains("held item multi-skin:crutch in right hand"));
        assertTrue(render()[0].contains("right_sleeve left_sleeve"));
    }

    @Test
    void skinLayersTurnedOffInTheOptionsStayHiddenOnIntactLimbs() {
        class_315 options = support.game.client.field_1690;
        // Turns off two skin-layer options; they affect the local player's layers, not Alex's.
        options.method_1631(class_1664.field_7570, false);
        options.method_1631(class_1664.field_7566, false);
        // The finally block puts the options back even if an assertion fails, since later tests
        // share the client.
        try {
            String[] drawn = render();
            // Only jacket, left_sleeve and right_pants remain for the local player, while Alex in
            // drawn[1] keeps all five layers.
            assertTrue(drawn[0].contains("visible layers: jacket left_sleeve right_pants\n"), drawn[0]);
            assertTrue(drawn[1].contains("visible layers: jacket right_sleeve left_sleeve right_pants left_pants\n"), drawn[1]);
        } finally {
            options.method_1631(class_1664.field_7570, true);
            options.method_1631(class_1664.field_7566, true);
        }
    }

    @Test
    void leftHandedPlayersLoseTheLeftSideOnly() {
        // With the main arm on class_1306.field_6182 the crutch is held on the left, so removing
        // the left arm hides the item and the first-person arm.
        support.game.client.field_1724.setMainArm(class_1306.field_6182);
        support.run("/bodypart remove Player arm left", "/bodypart remove Player leg left");
        support.tickUntil(() -> !render()[0].contains("left_arm"));
        String drawn = render()[0];
        assertTrue(drawn.contains("visible parts: head body right_arm right_leg\n"), drawn);
        assertTrue(drawn.contains("visible layers: jacket right_sleeve right_pants\n"));
        assertFalse(drawn.contains("held item"));
        assertFalse(drawn.contains("first-person"));
        support.run("/bodypart reset Player");
        // After reset the first-person view draws the left arm, matching the switched main arm.
        support.tickUntil(() -> render()[0].contains("first-person left_arm and left_sleeve"));
        assertTrue(render()[0].contains("held item multi-skin:crutch in left hand"));
        // Puts the main arm back for later tests.
        support.game.client.field_1724.setMainArm(class_1306.field_6183);
    }
}
