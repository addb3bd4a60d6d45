// Stand-in for Minecraft 1.21.1's Window (intermediary class_1041): its handle, its scaled size and
// the keys held down on it.
package net.minecraft;

import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public class class_1041 {
    private static final class_1041 WINDOW = new class_1041();

    private final Set<Integer> keysDown = ConcurrentHashMap.newKeySet();
    private int width = 854;
    private int height = 480;

    public static class_1041 byHandle(long handle) {
        return WINDOW;
    }

    public static class_1041 get() {
        return WINDOW;
    }

    public long method_4490() {
        return 1L;
    }

    public int method_4486() {
        return width;
    }

    public int method_4502() {
        return height;
    }

    public boolean isKeyDown(int code) {
        return keysDown.contains(code);
    }

    public void setKeyDown(int code, boolean down) {
        if (down) {
            keysDown.add(code);
        } else {
            keysDown.remove(code);
        }
    }
}
