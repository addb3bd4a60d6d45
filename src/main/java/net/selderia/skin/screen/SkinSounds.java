/*
 * Plays short interface sounds through the local player at fixed volume and pitch: click at 0.7
 * and 1.0, error at 0.5 and 0.8, and nothing when no player exists.
 */
package net.selderia.skin.screen;

import net.minecraft.class_310;
import net.minecraft.class_3414;
import net.minecraft.class_3417;

public class SkinSounds {
    public static void click() { play(class_3417.field_15015.comp_349(), 0.7f, 1.0f); }
    public static void error() { play(class_3417.field_14624.comp_349(), 0.5f, 0.8f); }
    private static void play(class_3414 sound, float volume, float pitch) {
        class_310 client = class_310.method_1551();
        if (client.field_1724 != null) {
            client.field_1724.method_5783(sound, volume, pitch);
        }
    }
}
