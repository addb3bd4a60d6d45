// Stand-in for Minecraft 1.21.1's BlockState (intermediary class_2680): a block's name.
package net.minecraft;

public record class_2680(String name) {
}
