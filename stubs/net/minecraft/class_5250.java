// Stand-in for Minecraft 1.21.1's MutableText (intermediary class_5250): a literal or a
// translation key with arguments, plus one formatting colour.
package net.minecraft;

import java.util.Arrays;

public class class_5250 implements class_2561 {
    private final String content;
    private final Object[] args;
    private final boolean translatable;
    private class_124 formatting;

    class_5250(String content, Object[] args, boolean translatable) {
        this.content = content;
        this.args = args;
        this.translatable = translatable;
    }

    public class_5250 method_27692(class_124 formatting) {
        // Replaces any earlier formatting here, whereas Minecraft adds it to the style, so that
        // bold and a colour can combine.
        this.formatting = formatting;
        return this;
    }

    /** The translation key, or null for a literal. */
    public String key() {
        return translatable ? content : null;
    }

    public class_124 formatting() {
        return formatting;
    }

    @Override
    public String getString() {
        if (!translatable) {
            return content;
        }
        Object[] resolved = Arrays.stream(args).map(arg -> arg instanceof class_2561 text ? text.getString() : String.valueOf(arg)).toArray();
        String pattern = class_2477.method_4679(content);
        try {
            return String.format(pattern, resolved);
        } catch (RuntimeException exception) {
            return pattern;
        }
    }

    @Override
    public String toString() {
        return formatting == null ? getString() : "[" + formatting + "] " + getString();
    }
}
