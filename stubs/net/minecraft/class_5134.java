// Stand-in for Minecraft 1.21.1's EntityAttributes (intermediary class_5134): movement speed.
package net.minecraft;

public final class class_5134 {
    public static final class_1320 field_23719 = new class_1320("attribute.name.generic.movement_speed", 0.1);

    private class_5134() {
    }
}
