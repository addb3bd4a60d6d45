// Stand-in for Minecraft 1.21.1's PlayerEntityRenderer (intermediary class_1007): shows the
// overlay parts the player's skin customization enables, then draws the player with its skin
// texture, the parts left visible after setAngles, its held items, and in first person its arms.
package net.minecraft;

import java.util.stream.Collectors;
import java.util.stream.Stream;

public class class_1007 extends class_922<class_742, class_591<class_742>> {
    private final class_5697 heldItemFeature = new class_5697();

    public class_1007(boolean slim) {
        super(new class_591<>(slim));
    }

    @Override
    public void method_3936(class_742 player, float yaw, float tickDelta, class_4587 matrices, class_4597 vertexConsumers, int light) {
        // Unlike the game, which for a spectator shows only head and hat and also sets arm poses
        // and sneaking at this point, this stub shows every part and then applies the skin-part
        // flags.
        model.method_2805(true);
        model.field_3483.field_3665 = player.method_7348(class_1664.field_7564);
        model.field_3486.field_3665 = player.method_7348(class_1664.field_7570);
        model.field_3484.field_3665 = player.method_7348(class_1664.field_7568);
        model.field_3479.field_3665 = player.method_7348(class_1664.field_7565);
        model.field_3482.field_3665 = player.method_7348(class_1664.field_7566);
        super.method_3936(player, yaw, tickDelta, matrices, vertexConsumers, light);
        // These draws record text lines rather than geometry.
        vertexConsumers.draw("player " + player.method_5477().getString() + " texture " + method_4216(player)
                + " model " + (model.thinArms ? "slim" : "wide"));
        vertexConsumers.draw("visible parts: " + names(model.parts().stream()));
        vertexConsumers.draw("visible layers: " + names(model.layers().stream()));
        heldItemFeature.method_4199(matrices, vertexConsumers, light, player);
    }

    private static String names(Stream<class_630> parts) {
        return parts.filter(part -> part.field_3665).map(part -> part.name).collect(Collectors.joining(" "));
    }

    public class_2960 method_4216(class_742 player) {
        return player.method_52814().comp_1626();
    }

    public void method_4220(class_4587 matrices, class_4597 vertexConsumers, int light, class_742 player) {
        method_23205(matrices, vertexConsumers, light, player, model.field_3401, model.field_3486);
    }

    public void method_4221(class_4587 matrices, class_4597 vertexConsumers, int light, class_742 player) {
        method_23205(matrices, vertexConsumers, light, player, model.field_27433, model.field_3484);
    }

    private void method_23205(class_4587 matrices, class_4597 vertexConsumers, int light, class_742 player, class_630 arm, class_630 sleeve) {
        class_2960 texture = player.method_52814().comp_1626();
        vertexConsumers.draw("first-person " + arm.name + " and " + sleeve.name + " texture " + texture);
    }
}
