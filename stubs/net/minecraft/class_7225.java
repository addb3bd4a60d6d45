// Stand-in for Minecraft 1.21.1's RegistryWrapper (intermediary class_7225) and its WrapperLookup
// (class_7874), handed to NBT readers and writers.
package net.minecraft;

public interface class_7225 {
    interface class_7874 {
    }
}
