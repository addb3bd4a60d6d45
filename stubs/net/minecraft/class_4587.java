// Stand-in for Minecraft 1.21.1's MatrixStack (intermediary class_4587); nothing is transformed.
package net.minecraft;

public class class_4587 {
}
