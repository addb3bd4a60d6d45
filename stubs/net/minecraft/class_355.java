// Stand-in for Minecraft 1.21.1's PlayerListHud (intermediary class_355): the tab list, each entry
// drawn with its skin's face.
package net.minecraft;

public class class_355 {
    private final class_310 client;

    public class_355(class_310 client) {
        this.client = client;
    }

    public void method_1919(class_332 context, int scaledWindowWidth) {
        int y = 10;
        for (class_640 entry : client.method_1562().method_2880()) {
            class_8685 textures = entry.method_52810();
            context.method_25290(textures.comp_1626(), scaledWindowWidth / 2 - 60, y, 8.0F, 8.0F, 8, 8, 64, 64);
            context.method_51433(new class_327(), entry.method_2966().getName(), scaledWindowWidth / 2 - 50, y, 0xFFFFFFFF, true);
            y += 9;
        }
    }
}
