// Stand-in for Minecraft 1.21.1's DrawContext (intermediary class_332): records texts with their
// positions, fills, textures and scissor areas instead of painting pixels.
package net.minecraft;

import java.util.ArrayList;
import java.util.List;

/**
 * Appends a line of text to drawn for each call instead of painting; widths come from 6 pixels a
 * character, not from the textRenderer argument, and scissor calls are recorded but clip nothing.
 */
public class class_332 {
    private final List<String> drawn = new ArrayList<>();

    public List<String> drawn() {
        return drawn;
    }

    public void record(String line) {
        drawn.add(line);
    }

    public int method_51439(class_327 textRenderer, class_2561 text, int x, int y, int color, boolean shadow) {
        return method_51433(textRenderer, text.getString(), x, y, color, shadow);
    }

    public int method_51433(class_327 textRenderer, String text, int x, int y, int color, boolean shadow) {
        drawn.add("text '" + text + "' at " + x + "," + y + String.format(" color %08X", color));
        return x + text.length() * 6;
    }

    public void method_27534(class_327 textRenderer, class_2561 text, int centerX, int y, int color) {
        method_25300(textRenderer, text.getString(), centerX, y, color);
    }

    public void method_25300(class_327 textRenderer, String text, int centerX, int y, int color) {
        method_51433(textRenderer, text, centerX - text.length() * 3, y, color, true);
    }

    public void method_25294(int x1, int y1, int x2, int y2, int color) {
        drawn.add("fill " + x1 + "," + y1 + " to " + x2 + "," + y2 + String.format(" color %08X", color));
    }

    public void method_25290(class_2960 texture, int x, int y, float u, float v, int width, int height, int textureWidth, int textureHeight) {
        drawn.add("texture " + texture + " at " + x + "," + y + " size " + width + "x" + height);
    }

    public void method_25293(class_2960 texture, int x, int y, int width, int height, float u, float v, int regionWidth, int regionHeight, int textureWidth, int textureHeight) {
        drawn.add("texture " + texture + " at " + x + "," + y + " size " + width + "x" + height);
    }

    public void method_44379(int x1, int y1, int x2, int y2) {
        drawn.add("scissor " + x1 + "," + y1 + " to " + x2 + "," + y2);
    }

    public void method_44380() {
        drawn.add("scissor off");
    }
}
