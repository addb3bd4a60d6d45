// Stand-in for Minecraft 1.21.1's InputUtil (intermediary class_3675): key state read from the
// window, and keys (class_306) of a type (class_307) with their names.
package net.minecraft;

public final class class_3675 {
    private class_3675() {
    }

    public static boolean method_15987(long handle, int code) {
        return class_1041.byHandle(handle).isKeyDown(code);
    }

    public static class_306 method_15985(int keyCode, int scanCode) {
        // The scan code is ignored here, whereas Minecraft uses it when the key code is unknown.
        return new class_306(class_307.field_1668, keyCode);
    }

    public enum class_307 {
        field_1668,
        field_1672
    }

    public record class_306(class_307 type, int code) {
        public class_2561 method_27445() {
            // Names are built as literal English text here, not from Minecraft's translation keys
            // or the platform's key names.
            return class_2561.method_43470(type == class_307.field_1672 ? "Button " + (code + 1) : keyName(code));
        }

        private static String keyName(int code) {
            if ((code >= 65 && code <= 90) || (code >= 48 && code <= 57)) {
                return String.valueOf((char) code);
            }
            if (code >= 290 && code <= 314) {
                return "F" + (code - 289);
            }
            return switch (code) {
                case 32 -> "Space";
                case 256 -> "Escape";
                case 257 -> "Enter";
                case 258 -> "Tab";
                case 259 -> "Backspace";
                case 340 -> "Left Shift";
                case 341 -> "Left Control";
                case 342 -> "Left Alt";
                default -> "Key " + code;
            };
        }
    }
}
