// Stand-in for Minecraft 1.21.1's Language (intermediary class_2477): the en_us translations,
// read from the mod's assets/multi-skin/lang/en_us.json on the classpath.
package net.minecraft;

import com.google.gson.Gson;
import com.google.gson.JsonObject;

import java.io.InputStreamReader;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Map;

public final class class_2477 {
    private static Map<String, String> translations;

    private class_2477() {
    }

    public static synchronized String method_4679(String key) {
        if (translations == null) {
            translations = new HashMap<>();
            // Only this mod's en_us file is read, from every copy on the classpath with later
            // copies overwriting keys; Minecraft's language also holds vanilla and other mods'
            // translations.
            load("assets/multi-skin/lang/en_us.json");
        }
        return translations.getOrDefault(key, key);
    }

    private static void load(String resource) {
        try {
            Enumeration<URL> urls = class_2477.class.getClassLoader().getResources(resource);
            while (urls.hasMoreElements()) {
                try (InputStreamReader reader = new InputStreamReader(urls.nextElement().openStream(), StandardCharsets.UTF_8)) {
                    new Gson().fromJson(reader, JsonObject.class).entrySet()
                            .forEach(entry -> translations.put(entry.getKey(), entry.getValue().getAsString()));
                }
            }
        } catch (Exception exception) {
            throw new IllegalStateException("Cannot read " + resource, exception);
        }
    }
}
