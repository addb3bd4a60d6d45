// Stand-in for Minecraft 1.21.1's BipedEntityModel (intermediary class_572): head, body, arms and
// legs, posed by setAngles before drawing.
package net.minecraft;

import java.util.ArrayList;
import java.util.List;

public class class_572<T extends class_1309> {
    public final class_630 field_3398 = new class_630("head");
    public final class_630 field_3391 = new class_630("body");
    public final class_630 field_3401 = new class_630("right_arm");
    public final class_630 field_27433 = new class_630("left_arm");
    public final class_630 field_3392 = new class_630("right_leg");
    public final class_630 field_3397 = new class_630("left_leg");
    public List<class_630> parts() {
        return new ArrayList<>(List.of(field_3398, field_3391, field_3401, field_27433, field_3392, field_3397));
    }

    public void method_2805(boolean visible) {
        parts().forEach(part -> part.field_3665 = visible);
    }

    /**
     * Poses nothing here; Minecraft sets each part's rotation from these angles.
     */
    public void method_17087(T entity, float limbAngle, float limbDistance, float animationProgress, float headYaw, float headPitch) {
    }
}
