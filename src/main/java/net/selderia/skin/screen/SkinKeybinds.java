package net.selderia.skin.screen;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

import net.fabricmc.fabric.api.client.keybinding.v1.KeyBindingHelper;
import net.minecraft.class_304;
import net.minecraft.class_310;
import net.minecraft.class_3675;
import net.selderia.skin.SkinClient;

import org.lwjgl.glfw.GLFW;

public class SkinKeybinds {
    public static class_304 OPEN_MENU;
    private static final Set<Integer> PRESSED_KEYS = new HashSet<>();
    private static int refreshTicks;
    private static List<SkinLibrary.SkinEntry> skins = List.of();

    public static void initialize() {
        OPEN_MENU = KeyBindingHelper.registerKeyBinding(new class_304(
                "key.multi-skin.skin_menu", class_3675.class_307.field_1668, GLFW.GLFW_KEY_F12, "multi-skin"));
        skins = SkinLibrary.getAllSkins();
    }

    public static void tick(class_310 client) {
        // Tracked keys are cleared while a screen is open or no player is connected. A key still
        // held afterwards therefore counts as a fresh press.
        if (client.field_1755 != null || client.field_1724 == null || client.field_1724.field_3944 == null) {
            PRESSED_KEYS.clear(); return;
        }
        // The skin list is reloaded every 20 ticks so library edits take effect.
        if (++refreshTicks >= 20) { refreshTicks = 0; skins = SkinLibrary.getAllSkins(); }

        Set<Integer> currentKeys = new HashSet<>();
        long handle = client.method_22683().method_4490();

        // A skin is applied only on the tick its key goes down, not while it is held.
        for (var skin : skins) {
            int key = skin.keyCode();
            // A negative key code means no key is bound, matching getKeyName.
            if (key < 0 || !class_3675.method_15987(handle, key)) { continue; }
            currentKeys.add(key);
            if (!PRESSED_KEYS.contains(key)) {
                SkinClient.applySkinSource(skin.url(), skin.model(), skin.heightCm(), skin.removedPartsMask());
                // Only the first new press is applied. Keys of later skins are not recorded this
                // tick, so they are checked again next tick.
                break;
            }
        }

        // After these two steps, PRESSED_KEYS holds the keys held this tick that were pressed
        // before or checked above. A held key of a skin after the break stays tracked.
        PRESSED_KEYS.removeIf(key -> !class_3675.method_15987(handle, key));
        PRESSED_KEYS.addAll(currentKeys);
    }

    public static String getKeyName(int keyCode) {
        if (keyCode < 0) { return "Aucune"; }
        return class_3675.method_15985(keyCode, 0).method_27445().getString();
    }
}
