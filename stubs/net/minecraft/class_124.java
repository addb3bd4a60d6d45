// Stand-in for Minecraft 1.21.1's Formatting (intermediary class_124): the colours the mod uses.
package net.minecraft;

public enum class_124 {
    field_1060("GREEN"),
    field_1054("YELLOW"),
    field_1061("RED"),
    field_1080("GRAY");

    private final String colorName;

    class_124(String colorName) {
        this.colorName = colorName;
    }

    @Override
    public String toString() {
        return colorName;
    }
}
