// Stand-in for Minecraft 1.21.1's PlayerModelPart (intermediary class_1664): the skin's overlay
// parts a player can turn off in its skin customization, named as in options.txt.
package net.minecraft;

public enum class_1664 {
    field_7564("jacket"),
    field_7568("left_sleeve"),
    field_7570("right_sleeve"),
    field_7566("left_pants_leg"),
    field_7565("right_pants_leg");

    public final String name;

    class_1664(String name) {
        this.name = name;
    }
}
