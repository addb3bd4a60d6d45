// Stand-in for Minecraft 1.21.1's World (intermediary class_1937).
package net.minecraft;

public abstract class class_1937 {
    public abstract boolean method_8608();
}
