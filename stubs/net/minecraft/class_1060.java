// Stand-in for Minecraft 1.21.1's TextureManager (intermediary class_1060): registered textures by
// id; dynamic ones are named minecraft:dynamic/<prefix>_<n>.
package net.minecraft;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class class_1060 {
    private final Map<class_2960, class_1044> textures = new ConcurrentHashMap<>();
    private final Map<String, Integer> dynamicIds = new ConcurrentHashMap<>();

    public class_2960 method_4617(String prefix, class_1043 texture) {
        int number = dynamicIds.merge(prefix, 1, Integer::sum);
        class_2960 id = class_2960.method_60655("minecraft", "dynamic/" + prefix + "_" + number);
        method_4616(id, texture);
        return id;
    }

    /**
     * Only stores the texture; the game's registerTexture also loads it before storing it.
     */
    public void method_4616(class_2960 id, class_1044 texture) {
        class_1044 old = textures.put(id, texture);
        if (old != null && old != texture) {
            old.close();
        }
    }

    public void method_4615(class_2960 id) {
        class_1044 texture = textures.remove(id);
        if (texture != null) {
            texture.close();
        }
    }
}
