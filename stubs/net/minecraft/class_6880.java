// Stand-in for Minecraft 1.21.1's RegistryEntry (intermediary class_6880): holds one value.
package net.minecraft;

public interface class_6880<T> {
    T comp_349();

    static <T> class_6880<T> of(T value) {
        return () -> value;
    }
}
