// Stand-in for Minecraft 1.21.1's Keyboard (intermediary class_309): key and character events
// from the window, sent to the open screen or to the key bindings, and the clipboard.
package net.minecraft;

public class class_309 {
    private final class_310 client;
    private String clipboard = "";

    public class_309(class_310 client) {
        this.client = client;
    }

    public void method_1455(String clipboard) {
        this.clipboard = clipboard;
        client.log("Clipboard: " + clipboard);
    }

    public String method_1460() {
        return clipboard;
    }

    /** action 1 is a press, 0 a release. */
    public void method_1466(long window, int key, int scancode, int action, int modifiers) {
        client.method_22683().setKeyDown(key, action != 0);
        class_3675.class_306 inputKey = class_3675.method_15985(key, scancode);
        if (client.field_1755 != null) {
            if (action != 0) {
                client.field_1755.method_25404(key, scancode, modifiers);
            }
            return;
        }
        class_304.method_1416(inputKey, action != 0);
        if (action != 0) {
            class_304.method_1420(inputKey);
        }
    }

    public void method_1457(long window, int codePoint, int modifiers) {
        if (client.field_1755 != null) {
            client.field_1755.method_25400((char) codePoint, modifiers);
        }
    }
}
