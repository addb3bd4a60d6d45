// Stand-in for Minecraft 1.21.1's PersistentState (intermediary class_18) and its Type (class_8645).
package net.minecraft;

import java.util.function.BiFunction;
import java.util.function.Supplier;

/**
 * Unlike the game's class, this stub has no save-to-file method.
 */
public abstract class class_18 {
    private boolean dirty;

    public abstract class_2487 method_75(class_2487 nbt, class_7225.class_7874 registryLookup);

    public void method_80() {
        dirty = true;
    }

    public boolean method_79() {
        return dirty;
    }

    public void method_78(boolean dirty) {
        this.dirty = dirty;
    }

    public record class_8645<T extends class_18>(Supplier<T> constructor, BiFunction<class_2487, class_7225.class_7874, T> deserializer, class_4284 type) {
    }
}
