// Stand-in for Minecraft 1.21.1's Vec3d (intermediary class_243).
package net.minecraft;

/**
 * Lacks the game's vector arithmetic methods.
 */
public class class_243 {
    public static final class_243 field_1353 = new class_243(0, 0, 0);

    public final double field_1352;
    public final double field_1351;
    public final double field_1350;

    public class_243(double x, double y, double z) {
        this.field_1352 = x;
        this.field_1351 = y;
        this.field_1350 = z;
    }
}
