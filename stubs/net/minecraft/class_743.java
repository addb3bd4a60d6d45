// Stand-in for Minecraft 1.21.1's KeyboardInput (intermediary class_743): movement from the held
// movement and jump keys.
package net.minecraft;

public class class_743 extends class_744 {
    private final class_315 options;

    public class_743(class_315 options) {
        this.options = options;
    }

    @Override
    public void method_3129(boolean slowDown, float slowDownFactor) {
        field_3905 = axis(options.field_1894.method_1434(), options.field_1881.method_1434());
        field_3907 = axis(options.field_1913.method_1434(), options.field_1849.method_1434());
        // The sneak key is not read here, unlike Minecraft's input, which sets a sneaking flag
        // too.
        field_3904 = options.field_1903.method_1434();
        if (slowDown) {
            field_3905 *= slowDownFactor;
            field_3907 *= slowDownFactor;
        }
    }

    private static float axis(boolean positive, boolean negative) {
        return positive == negative ? 0.0F : positive ? 1.0F : -1.0F;
    }
}
