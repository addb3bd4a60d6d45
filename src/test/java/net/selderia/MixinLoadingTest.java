package net.selderia;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Arrays;

import net.minecraft.class_1007;
import net.minecraft.class_1657;
import net.minecraft.class_310;

import org.junit.jupiter.api.Test;

class MixinLoadingTest {
    @Test
    void loaderAppliesTheModsMixinsToTheGame() {
        GameTestSupport support = GameTestSupport.start("mixins");

        // The player is drawn through the renderer method PlayerRendererMixin targets, whose
        // injected code asks SkinClient; with no custom skin the default texture stays.
        assertTrue(support.render().contains("texture minecraft:textures/entity/player/"));
        // Mixin merges its handler methods into the target classes it transformed.
        for (Class<?> target : new Class<?>[]{class_1007.class, class_1657.class, class_310.class}) {
            assertTrue(Arrays.stream(target.getDeclaredMethods()).anyMatch(method -> method.getName().contains("selderia$")), target.getName());
        }
        assertEquals(class_310.method_1551(), support.game.client);
    }
}
