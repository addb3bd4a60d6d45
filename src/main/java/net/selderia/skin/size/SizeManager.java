package net.selderia.skin.size;

import net.minecraft.class_1322;
import net.minecraft.class_1324;
import net.minecraft.class_2960;
import net.minecraft.class_3222;
import net.minecraft.class_5134;
import net.selderia.config.SeldeRiaConfig;

import virtuoel.pehkui.api.ScaleTypes;

/**
 * Translates a skin's height_cm into a model scale factor and applies it
 * to the player's entity using Pehkui.
 *
 * Reference height is 185 cm → scale 1.0. A 420 cm skin gives scale 2.27.
 */
public final class SizeManager {

    public static final int DEFAULT_HEIGHT_CM = 185;
    public static final int MIN_HEIGHT_CM = 50;
    public static final int MAX_HEIGHT_CM = 300;

    /** Stable identifier for the movement-speed modifier we apply when scaling. */
    private static final class_2960 MOVEMENT_SPEED_MODIFIER_ID =
            class_2960.method_60655("multi-skin", "skin_size_movement_speed");

    private SizeManager() {}

    public static float toScale(int heightCm) {
        // The float cast avoids integer division, which would give 0 for any height under 185. No
        // clamping happens here, so 92 cm gives about 0.497.
        return heightCm / (float) DEFAULT_HEIGHT_CM;
    }

    /**
     * Apply the given height as a persistent Pehkui scale on both height and
     * width data, scale the player's reach, and add a movement-speed
     * modifier on top.
     *
     * Reach: at scale 1.0 the reach scale is 1.0; the deviation from 1.0 is
     * multiplied by {@link SeldeRiaConfig#getReachEffect()}.
     *
     * Movement speed: the deviation of the scale from 1.0 is multiplied by
     * {@link SeldeRiaConfig#getMovementSpeedEffect()} and added as a
     * multiplier of the base movement speed.
     *
     * Always applies, also at scale 1.0.
     */
    public static void apply(class_3222 player, int heightCm) {
        float scale = toScale(heightCm);
        ScaleTypes.HEIGHT.getScaleData(player).setScale(scale);
        ScaleTypes.HEIGHT.getScaleData(player).setPersistence(true);
        ScaleTypes.WIDTH.getScaleData(player).setScale(scale);
        ScaleTypes.WIDTH.getScaleData(player).setPersistence(true);

        // A reach effect of 0 keeps reach at 1.0 for every height. With scale 2.0 and effect 0.5,
        // reach becomes 1.5.
        float reachScale = 1.0f + (scale - 1.0f) * SeldeRiaConfig.getReachEffect();
        ScaleTypes.REACH.getScaleData(player).setScale(reachScale);
        ScaleTypes.REACH.getScaleData(player).setPersistence(true);

        class_1324 movementSpeed = player.method_5996(class_5134.field_23719);
        // The Pehkui scales above are already set when this returns, so a missing speed attribute
        // only skips the speed change.
        if (movementSpeed == null) return;

        // Remove any previous modifier first so the new one can be added
        // under the same id.
        movementSpeed.method_6200(MOVEMENT_SPEED_MODIFIER_ID);

        // With scale 1.5 and effect 0.2 this gives 0.1.
        double speedEffect = (scale - 1.0f) * SeldeRiaConfig.getMovementSpeedEffect();
        // At scale 1.0 nothing is added, but the earlier removal still clears any old modifier.
        if (speedEffect != 0) {
            movementSpeed.method_26835(new class_1322(
                    MOVEMENT_SPEED_MODIFIER_ID,
                    speedEffect,
                    class_1322.class_1323.field_6330));
        }
    }

    /**
     * Reset height, width, and reach scales to defaults and remove movement
     * speed modifier.
     */
    public static void reset(class_3222 player) {
        ScaleTypes.HEIGHT.getScaleData(player).resetScale();
        ScaleTypes.WIDTH.getScaleData(player).resetScale();
        ScaleTypes.REACH.getScaleData(player).resetScale();

        class_1324 movementSpeed = player.method_5996(class_5134.field_23719);
        if (movementSpeed != null) {
            movementSpeed.method_6200(MOVEMENT_SPEED_MODIFIER_ID);
        }
    }
}
