// Stand-in for Minecraft 1.21.1's TextRenderer (intermediary class_327): 6 pixels a
// character.
package net.minecraft;

public class class_327 {
    public int method_1727(String text) {
        return text == null ? 0 : text.length() * 6;
    }

    public int method_27525(class_2561 text) {
        return method_1727(text.getString());
    }
}
