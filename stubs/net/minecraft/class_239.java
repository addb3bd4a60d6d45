// Stand-in for Minecraft 1.21.1's HitResult (intermediary class_239): what the crosshair is on.
package net.minecraft;

public abstract class class_239 {
}
