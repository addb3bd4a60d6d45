// Stand-in for Minecraft 1.21.1's ModelPart (intermediary class_630): a named part and whether it
// is drawn.
package net.minecraft;

public class class_630 {
    public final String name;
    public boolean field_3665 = true;

    public class_630(String name) {
        this.name = name;
    }
}
