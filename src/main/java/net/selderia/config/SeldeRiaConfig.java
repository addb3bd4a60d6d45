/*
 * Holds three process-wide settings in static fields, two effect coefficients and a maximum skin
 * size, and persists them to a small JSON file under config/multi-skin. load reads that file by
 * plain string scanning, clamping each effect or falling back to its default key by key, and save
 * writes all three values back in one fixed layout. Every accessor and setter is synchronized on
 * the class, so a reader never sees a half-finished load, and each setter saves right after
 * changing its field.
 */
package net.selderia.config;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;

public final class SeldeRiaConfig {
    public static final float DEFAULT_MOVEMENT_SPEED_EFFECT = 0.25F;
    public static final float DEFAULT_REACH_EFFECT = 0.35F;
    public static final float MIN_EFFECT = 0.0F;
    public static final float MAX_EFFECT = 2.0F;
    public static final int MIN_SKIN_SIZE = 64;
    public static final int MAX_SKIN_SIZE = 1024;
    public static final int DEFAULT_MAX_SKIN_SIZE = 1024;

    private static final Path CONFIG_FILE = Path.of("config", "multi-skin", "config.json");

    /**
     * These fields hold the defaults until load or a setter runs, and save always writes whatever
     * these fields currently hold.
     */
    private static float movementSpeedEffect = DEFAULT_MOVEMENT_SPEED_EFFECT;
    private static float reachEffect = DEFAULT_REACH_EFFECT;
    private static int maxSkinSize = DEFAULT_MAX_SKIN_SIZE;

    private SeldeRiaConfig() {
    }

    public static synchronized void load() throws IOException {
        // With no file, save writes the current in-memory values; these are the defaults on first
        // start, but whatever was set last if the file is deleted later.
        if (!Files.exists(CONFIG_FILE)) {
            save();
            return;
        }

        String json = Files.readString(CONFIG_FILE);
        movementSpeedEffect = readEffect(json, "movementSpeedEffect", DEFAULT_MOVEMENT_SPEED_EFFECT);
        reachEffect = readEffect(json, "reachEffect", DEFAULT_REACH_EFFECT);
        maxSkinSize = readMaxSkinSize(json);

        // Older config files lack the skin size entry; rewrite them so it appears
        if (!json.contains("\"maxSkinSize\"")) {
            save();
        }
    }

    public static synchronized void save() throws IOException {
        Files.createDirectories(CONFIG_FILE.getParent());
        String json = """
                {
                  "movementSpeedEffect": %s,
                  "reachEffect": %s,
                  "maxSkinSize": %d
                }
                """.formatted(movementSpeedEffect, reachEffect, maxSkinSize);
        Files.writeString(CONFIG_FILE, json);
    }

    public static synchronized float getMovementSpeedEffect() {
        return movementSpeedEffect;
    }

    public static synchronized float getReachEffect() {
        return reachEffect;
    }

    public static synchronized int getMaxSkinSize() {
        return maxSkinSize;
    }

    /**
     * For example 256 & 255 is 0, so 256 passes, while 384 & 383 is 256, so 384 fails; the
     * accepted sizes are exactly 64, 128, 256, 512 and 1024.
     */
    public static boolean isSupportedSkinSize(int size) {
        // Within range and a power of two
        return size >= MIN_SKIN_SIZE && size <= MAX_SKIN_SIZE && (size & (size - 1)) == 0;
    }

    public static synchronized void setMaxSkinSize(int value) throws IOException {
        // The check runs before the assignment, so a rejected value leaves both the field and the
        // file unchanged.
        if (!isSupportedSkinSize(value)) {
            throw new IllegalArgumentException("La taille maximale du skin n'est pas prise en charge : " + value);
        }
        // The field changes before save runs, so if writing fails the new value stays in memory
        // without reaching disk.
        maxSkinSize = value;
        save();
    }

    public static synchronized void setMovementSpeedEffect(float value) throws IOException {
        // Stored as given with no clamping here; a value outside MIN_EFFECT to MAX_EFFECT is only
        // clamped when load reads it back.
        movementSpeedEffect = value;
        save();
    }

    public static synchronized void setReachEffect(float value) throws IOException {
        reachEffect = value;
        save();
    }

    /**
     * Finds the first occurrence of the quoted key and reads only digits, dots, minus signs and
     * the exponent mark E that save writes for small values (5.0E-4) after the colon. For example,
     * 3.5 clamps to 2.0 and -1 clamps to 0.0. A value such as 1.2.3 returns the fallback.
     */
    private static float readEffect(String json, String key, float fallback) {
        String search = "\"" + key + "\"";
        int keyStart = json.indexOf(search);
        if (keyStart == -1) {
            return fallback;
        }
        int colon = json.indexOf(':', keyStart + search.length());
        if (colon == -1) {
            return fallback;
        }
        int start = colon + 1;
        while (start < json.length() && Character.isWhitespace(json.charAt(start))) {
            start++;
        }
        int end = start;
        // Scanning stops at the first character outside the allowed set, such as the comma or
        // newline after the number, so "0.35," reads as 0.35.
        while (end < json.length()) {
            char character = json.charAt(end);
            if (!Character.isDigit(character) && character != '.' && character != '-' && character != 'E') {
                break;
            }
            end++;
        }
        if (start == end) {
            return fallback;
        }
        try {
            return Math.clamp(Float.parseFloat(json.substring(start, end)), MIN_EFFECT, MAX_EFFECT);
        } catch (NumberFormatException e) {
            return fallback;
        }
    }


    private static int readMaxSkinSize(String json) {
        String search = "\"maxSkinSize\"";
        int keyStart = json.indexOf(search);
        if (keyStart == -1) {
            return DEFAULT_MAX_SKIN_SIZE;
        }
        int colon = json.indexOf(':', keyStart + search.length());
        if (colon == -1) {
            return DEFAULT_MAX_SKIN_SIZE;
        }
        int start = colon + 1;
        while (start < json.length() && Character.isWhitespace(json.charAt(start))) {
            start++;
        }
        int end = start;
        // Unlike readEffect, this takes everything up to the next comma or closing brace and trims
        // it, so any non-integer text there makes the parse fail.
        while (end < json.length() && json.charAt(end) != ',' && json.charAt(end) != '}') {
            end++;
        }
        try {
            int value = Integer.parseInt(json.substring(start, end).trim());
            // Unsupported sizes fall back to 1024 instead of being clamped: 300 and 2048 both give
            // 1024, and 512.0 fails parseInt and also gives 1024.
            return isSupportedSkinSize(value) ? value : DEFAULT_MAX_SKIN_SIZE;
        } catch (NumberFormatException e) {
            return DEFAULT_MAX_SKIN_SIZE;
        }
    }

}
