// Stand-in for Minecraft 1.21.1's Text (intermediary class_2561): literal or translatable text,
// resolved through the stand-in Language.
package net.minecraft;

public interface class_2561 {
    String getString();

    static class_5250 method_43471(String key) {
        return new class_5250(key, new Object[0], true);
    }

    static class_5250 method_43469(String key, Object... args) {
        return new class_5250(key, args, true);
    }

    static class_5250 method_43470(String text) {
        return new class_5250(text, new Object[0], false);
    }

    static class_5250 method_43473() {
        return method_43470("");
    }
}
