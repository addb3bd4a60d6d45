// Stand-in for Minecraft 1.21.1's DefaultSkinHelper (intermediary class_1068): the default skin
// picked from the player's UUID, Steve (wide) or Alex (slim).
package net.minecraft;

import java.util.UUID;

public final class class_1068 {
    private class_1068() {
    }

    public static class_8685 method_52854(UUID uuid) {
        boolean slim = (uuid.hashCode() & 1) == 1;
        class_2960 texture = class_2960.method_60654(slim ? "textures/entity/player/slim/alex.png" : "textures/entity/player/wide/steve.png");
        return new class_8685(texture, null, null, null, slim ? class_8685.class_7920.field_41122 : class_8685.class_7920.field_41123, true);
    }
}
