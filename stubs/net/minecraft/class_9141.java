// Stand-in for Minecraft 1.21.1's ValueFirstEncoder (intermediary class_9141).
package net.minecraft;

@FunctionalInterface
public interface class_9141<B, V> {
    void encode(V value, B buf);
}
