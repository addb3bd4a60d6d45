// Stand-in for Minecraft 1.21.1's PlayerEntityModel (intermediary class_591): the biped model with
// its overlay layer (sleeves, pants, jacket), wide or slim armed.
package net.minecraft;

import java.util.List;

public class class_591<T extends class_1309> extends class_572<T> {
    public final class_630 field_3483 = new class_630("jacket");
    public final class_630 field_3486 = new class_630("right_sleeve");
    public final class_630 field_3484 = new class_630("left_sleeve");
    public final class_630 field_3479 = new class_630("right_pants");
    public final class_630 field_3482 = new class_630("left_pants");
    public final boolean thinArms;

    public class_591(boolean thinArms) {
        this.thinArms = thinArms;
    }

    public List<class_630> layers() {
        return List.of(field_3483, field_3486, field_3484, field_3479, field_3482);
    }

    @Override
    public void method_2805(boolean visible) {
        super.method_2805(visible);
        layers().forEach(part -> part.field_3665 = visible);
    }

    @Override
    public void method_17087(T entity, float limbAngle, float limbDistance, float animationProgress, float headYaw, float headPitch) {
        // Minecraft's also copies each limb's pose onto its sleeve, trouser leg and jacket; here
        // nothing moves.
        super.method_17087(entity, limbAngle, limbDistance, animationProgress, headYaw, headPitch);
    }
}
