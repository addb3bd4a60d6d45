// Stand-in for Minecraft 1.21.1's CommandRegistryAccess (intermediary class_7157).
package net.minecraft;

public interface class_7157 {
}
