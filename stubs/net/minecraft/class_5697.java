// Stand-in for Minecraft 1.21.1's PlayerHeldItemFeatureRenderer (intermediary class_5697): draws
// the item in each hand on the arm that holds it.
package net.minecraft;

public class class_5697 {
    public void method_4199(class_4587 matrices, class_4597 vertexConsumers, int light, class_1309 entity) {
        boolean rightHanded = entity.method_6068() == class_1306.field_6183;
        class_1799 mainHand = entity.method_5998(class_1268.field_5808);
        class_1799 offHand = entity.method_5998(class_1268.field_5810);
        class_1799 right = rightHanded ? mainHand : offHand;
        class_1799 left = rightHanded ? offHand : mainHand;
        if (!right.method_7960()) {
            method_4192(entity, right, class_811.field_4320, class_1306.field_6183, matrices, vertexConsumers, light);
        }
        if (!left.method_7960()) {
            method_4192(entity, left, class_811.field_4323, class_1306.field_6182, matrices, vertexConsumers, light);
        }
    }

    protected void method_4192(class_1309 entity, class_1799 stack, class_811 mode, class_1306 arm, class_4587 matrices, class_4597 vertexConsumers, int light) {
        // Writes one line here instead of rendering the item model as Minecraft does.
        vertexConsumers.draw("held item " + stack + " in " + arm + " hand");
    }
}
