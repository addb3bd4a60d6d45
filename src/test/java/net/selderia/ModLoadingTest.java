/*
 * Starts the game once and checks what the mod's entrypoints set up: CRUTCH under
 * multi-skin:crutch, an object under multi-skin:multi_skin whose icon and only entry are CRUTCH
 * and whose title is "Multi-Skin", and the four command names as children of the dispatcher root.
 */
package net.selderia;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import net.minecraft.class_1799;
import net.minecraft.class_1761;
import net.minecraft.class_2960;
import net.minecraft.class_7923;
import net.selderia.item.ModItems;

import org.junit.jupiter.api.Test;

class ModLoadingTest {
    @Test
    void entrypointsRegisterTheCrutchItsGroupAndTheCommands() {
        GameTestSupport support = GameTestSupport.start("loading");

        assertEquals(ModItems.CRUTCH, class_7923.field_41178.method_10223(class_2960.method_60655("multi-skin", "crutch")));
        class_1761 group = class_7923.field_44687.method_10223(class_2960.method_60655("multi-skin", "multi_skin"));
        assertNotNull(group);
        assertTrue(group.method_7747().method_31574(ModItems.CRUTCH));
        assertEquals(List.of(ModItems.CRUTCH), group.method_47313().stream().map(class_1799::method_7909).toList());
        assertEquals("Multi-Skin", group.method_7737().getString());

        for (String command : List.of("skin", "skinadmin", "bodypart", "multiskinconfig")) {
            assertNotNull(support.game.server.method_3734().method_9235().getRoot().getChild(command), command);
        }
        // Waiting on the output also fails the test if the join line is not printed within ten
        // seconds.
        support.awaitOutput("Player joined the game");
    }
}
