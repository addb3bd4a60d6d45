// Stand-in for Minecraft 1.21.1's KeyBinding (intermediary class_304): a bound key, held state and
// a count of presses not yet handled.
package net.minecraft;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class class_304 {
    private static final List<class_304> ALL = new CopyOnWriteArrayList<>();

    private final class_3675.class_306 boundKey;
    private boolean pressed;
    private int timesPressed;

    public class_304(String translationKey, class_3675.class_307 type, int code, String category) {
        this.boundKey = new class_3675.class_306(type, code);
    }

    public static void register(class_304 keyBinding) {
        ALL.add(keyBinding);
    }

    /** Counts a press for every binding on the key. */
    public static void method_1420(class_3675.class_306 key) {
        // Every binding on the key counts the press; Minecraft maps each key to a single binding,
        // so only one of several sharing a key would.
        for (class_304 binding : ALL) {
            if (binding.boundKey.equals(key)) {
                binding.timesPressed++;
            }
        }
    }

    public static void method_1416(class_3675.class_306 key, boolean pressed) {
        for (class_304 binding : ALL) {
            if (binding.boundKey.equals(key)) {
                binding.pressed = pressed;
            }
        }
    }

    public boolean method_1436() {
        if (timesPressed == 0) {
            return false;
        }
        timesPressed--;
        return true;
    }

    public boolean method_1434() {
        return pressed;
    }

    public void method_23481(boolean pressed) {
        this.pressed = pressed;
    }

    public boolean method_1417(int keyCode, int scanCode) {
        return boundKey.type() == class_3675.class_307.field_1668 && boundKey.code() == keyCode;
    }

}
