// Stand-in for Minecraft 1.21.1's InventoryScreen (intermediary class_490): its entity drawing,
// which draws the entity through the entity render dispatcher into the draw context.
package net.minecraft;

import org.joml.Quaternionf;
import org.joml.Vector3f;

public class class_490 {
    public static void method_48472(class_332 context, float x, float y, float size, Vector3f translation, Quaternionf rotation, Quaternionf cameraRotation, class_1309 entity) {
        context.record("entity at " + (int) x + "," + (int) y + " size " + (int) size);
        class_4597 vertexConsumers = new class_4597();
        class_898.get().method_3954(entity, 0, 0, 0, 0, 1.0F, new class_4587(), vertexConsumers, 15728880);
        vertexConsumers.drawn().forEach(line -> context.record("  " + line));
    }
}
