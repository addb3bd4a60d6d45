// Stand-in for Minecraft 1.21.1's VertexConsumerProvider (intermediary class_4597): instead of
// vertices, what is drawn is written down as lines.
package net.minecraft;

import java.util.ArrayList;
import java.util.List;

public class class_4597 {
    private final List<String> drawn = new ArrayList<>();

    public void draw(String what) {
        drawn.add(what);
    }

    public List<String> drawn() {
        return drawn;
    }
}
