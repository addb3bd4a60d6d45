// Stand-in for Minecraft 1.21.1's TextFieldWidget (intermediary class_342): editable text with a
// cursor, a maximum length, a placeholder and a change listener; it types while focused.
package net.minecraft;

import java.util.function.Consumer;

/**
 * Keeps text, cursor and listener as the game does, but with no selection, clipboard or text
 * predicate: keys other than the six in method_25404 return false, and inserting cuts what exceeds
 * maxLength. When visible it records its text, or placeholder while empty, and focus as one line
 * instead of drawing.
 */
public class class_342 extends class_339 {
    private String text = "";
    private int maxLength = 32;
    private int cursor;
    private class_2561 placeholder;
    private Consumer<String> changedListener;

    public class_342(class_327 textRenderer, int x, int y, int width, int height, class_2561 message) {
        super(x, y, width, height, message);
    }

    public void method_1880(int maxLength) {
        this.maxLength = maxLength;
        if (text.length() > maxLength) {
            text = text.substring(0, maxLength);
            onChanged();
        }
    }

    public void method_1852(String text) {
        this.text = text.length() > maxLength ? text.substring(0, maxLength) : text;
        this.cursor = this.text.length();
        onChanged();
    }

    public String method_1882() {
        return text;
    }

    public void method_47404(class_2561 placeholder) {
        this.placeholder = placeholder;
    }

    public void method_1863(Consumer<String> changedListener) {
        this.changedListener = changedListener;
    }

    private void onChanged() {
        if (changedListener != null) {
            changedListener.accept(text);
        }
    }

    public void method_1867(String inserted) {
        String allowed = inserted.substring(0, Math.min(inserted.length(), maxLength - text.length()));
        text = text.substring(0, cursor) + allowed + text.substring(cursor);
        cursor += allowed.length();
        onChanged();
    }

    @Override
    public boolean method_25400(char chr, int modifiers) {
        if (!method_25370() || chr < ' ' || chr == 127) {
            return false;
        }
        method_1867(String.valueOf(chr));
        return true;
    }

    @Override
    public boolean method_25404(int keyCode, int scanCode, int modifiers) {
        if (!method_25370()) {
            return false;
        }
        switch (keyCode) {
            case 259 -> {
                if (cursor > 0) {
                    text = text.substring(0, cursor - 1) + text.substring(cursor);
                    cursor--;
                    onChanged();
                }
            }
            case 261 -> {
                if (cursor < text.length()) {
                    text = text.substring(0, cursor) + text.substring(cursor + 1);
                    onChanged();
                }
            }
            case 262 -> cursor = Math.min(text.length(), cursor + 1);
            case 263 -> cursor = Math.max(0, cursor - 1);
            case 268 -> cursor = 0;
            case 269 -> cursor = text.length();
            default -> {
                return false;
            }
        }
        return true;
    }

    @Override
    protected String kind() {
        return "text field";
    }

    @Override
    public void method_25394(class_332 context, int mouseX, int mouseY, float delta) {
        if (field_22764) {
            String shown = text.isEmpty() && placeholder != null ? "placeholder '" + placeholder.getString() + "'" : "'" + text + "'";
            context.record("text field " + shown + " at " + method_46426() + "," + method_46427() + " size " + field_22758 + "x" + field_22759
                    + (method_25370() ? " (focused)" : ""));
        }
    }
}
