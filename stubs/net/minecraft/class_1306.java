// Stand-in for Minecraft 1.21.1's Arm (intermediary class_1306): LEFT and RIGHT.
package net.minecraft;

public enum class_1306 {
    field_6182,
    field_6183;

    public class_1306 method_5928() {
        return this == field_6182 ? field_6183 : field_6182;
    }

    @Override
    public String toString() {
        return this == field_6182 ? "left" : "right";
    }
}
