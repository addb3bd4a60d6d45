// Stand-in for Minecraft 1.21.1's LivingEntity (intermediary class_1309): hands, main arm,
// attributes, and movement (tickMovement, jump and travel with plain ground and gravity physics on
// flat ground at y = 0).
package net.minecraft;

import java.util.EnumMap;
import java.util.HashMap;
import java.util.Map;

public abstract class class_1309 extends class_1297 {
    private final Map<class_1268, class_1799> hands = new EnumMap<>(class_1268.class);
    private final Map<class_1320, class_1324> attributes = new HashMap<>();
    private class_1306 mainArm = class_1306.field_6183;
    public float field_6241;
    public float field_6283;
    public boolean field_6282;
    public float field_6250;
    public float field_6212;

    protected class_1309(class_1937 world) {
        super(world);
        attributes.put(class_5134.field_23719, new class_1324(class_5134.field_23719));
    }

    public class_1306 method_6068() {
        return mainArm;
    }

    public void setMainArm(class_1306 mainArm) {
        this.mainArm = mainArm;
    }

    public class_1799 method_5998(class_1268 hand) {
        return hands.getOrDefault(hand, class_1799.field_8037);
    }

    public void method_6122(class_1268 hand, class_1799 stack) {
        hands.put(hand, stack);
    }

    public class_1324 method_5996(class_1320 attribute) {
        return attributes.get(attribute);
    }

    public boolean method_6113() {
        return false;
    }

    public boolean method_6128() {
        return false;
    }

    @Override
    public void method_5773() {
        super.method_5773();
        method_6007();
    }

    /** Whether this side moves the entity; the server leaves players to their clients. */
    protected boolean method_5787() {
        return true;
    }

    public void method_6007() {
        if (field_6282 && method_24828()) {
            method_6043();
        }
        method_6091(new class_243(field_6212, 0.0, field_6250));
    }

    public void method_6043() {
        class_243 velocity = method_18798();
        // The game's jump takes its height from the jump-strength attribute and jump boost, and
        // adds a forward push while sprinting; this stub always sets 0.42 and adds no push.
        method_18799(new class_243(velocity.field_1352, 0.42, velocity.field_1350));
        method_24830(false);
    }

    public void method_6091(class_243 movementInput) {
        if (!method_5787()) {
            return;
        }
        // The game models sprinting as a +30% modifier on the movement speed attribute; here the
        // 1.3 factor is applied directly, and no such modifier is added.
        double speed = method_5996(class_5134.field_23719).method_6194() * (method_5624() ? 1.3 : 1.0);
        class_243 velocity = method_18798();
        double velocityY = method_24828() ? Math.max(0.0, velocity.field_1351) : (velocity.field_1351 - 0.08) * 0.98;
        double newY = method_23318() + velocityY;
        boolean landed = newY <= 0.0;
        method_5814(method_23317() + movementInput.field_1352 * speed, landed ? 0.0 : newY, method_23321() + movementInput.field_1350 * speed);
        method_18799(new class_243(movementInput.field_1352 * speed, landed ? 0.0 : velocityY, movementInput.field_1350 * speed));
        method_24830(landed);
    }
}
