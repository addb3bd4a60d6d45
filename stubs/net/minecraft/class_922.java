// Stand-in for Minecraft 1.21.1's LivingEntityRenderer (intermediary class_922): poses its model
// with setAngles, then draws the model and its features.
package net.minecraft;

public abstract class class_922<T extends class_1309, M extends class_572<T>> {
    protected final M model;

    protected class_922(M model) {
        this.model = model;
    }

    public M method_4038() {
        return model;
    }

    public void method_3936(T entity, float yaw, float tickDelta, class_4587 matrices, class_4597 vertexConsumers, int light) {
        model.method_17087(entity, 0.0F, 0.0F, entity.method_5624() ? 1.0F : 0.0F, entity.field_6241, entity.method_36455());
    }
}
