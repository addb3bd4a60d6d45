// Stand-in for Minecraft 1.21.1's Hand (intermediary class_1268): MAIN_HAND and OFF_HAND.
package net.minecraft;

public enum class_1268 {
    field_5808,
    field_5810;

    @Override
    public String toString() {
        return this == field_5808 ? "main hand" : "off hand";
    }
}
