// Stand-in for Minecraft 1.21.1's EntityRenderDispatcher (intermediary class_898): picks the wide
// or slim player renderer from the player's skin model.
package net.minecraft;

public class class_898 {
    private static final class_898 INSTANCE = new class_898();

    private final class_1007 wideRenderer = new class_1007(false);
    private final class_1007 slimRenderer = new class_1007(true);

    public static class_898 get() {
        return INSTANCE;
    }

    public class_1007 method_3953(class_742 player) {
        return player.method_52814().comp_1629() == class_8685.class_7920.field_41122 ? slimRenderer : wideRenderer;
    }

    public void method_3954(class_1297 entity, double x, double y, double z, float yaw, float tickDelta, class_4587 matrices, class_4597 vertexConsumers, int light) {
        if (entity instanceof class_742 player) {
            method_3953(player).method_3936(player, yaw, tickDelta, matrices, vertexConsumers, light);
        }
    }
}
