// Stand-in for Minecraft 1.21.1's Input (intermediary class_744): the movement a player asks for.
package net.minecraft;

public class class_744 {
    public float field_3905;
    public float field_3907;
    public boolean field_3904;

    public void method_3129(boolean slowDown, float slowDownFactor) {
    }
}
