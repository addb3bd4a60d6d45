// Stand-in for Minecraft 1.21.1's PlayerAbilities (intermediary class_1656).
package net.minecraft;

public class class_1656 {
    public boolean field_7479;
}
