// Stand-in for Fabric Loader: reads fabric.mod.json from the class path and calls the
// mod's "main" and "client" entrypoints, each set once per JVM.
package net.fabricmc.loader.impl;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;
import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.api.ModInitializer;

public final class StandInLoader {
    private static boolean mainDone;
    private static boolean clientDone;

    private StandInLoader() {
    }

    public static synchronized void runMainEntrypoints() {
        requireAgent();
        if (mainDone) {
            return;
        }
        mainDone = true;
        for (String name : entrypoints("main")) {
            ((ModInitializer) instantiate(name)).onInitialize();
        }
    }

    public static synchronized void runClientEntrypoints() {
        requireAgent();
        if (clientDone) {
            return;
        }
        clientDone = true;
        for (String name : entrypoints("client")) {
            ((ClientModInitializer) instantiate(name)).onInitializeClient();
        }
    }

    private static void requireAgent() {
        if (!StandInAgent.isStarted()) {
            throw new IllegalStateException("Mixin is not bootstrapped: the JVM must start with "
                    + "-javaagent:target/multi-skin-1.0.0-agent.jar (net.fabricmc.loader.impl.StandInAgent)");
        }
    }

    private static Object instantiate(String className) {
        try {
            // Each entrypoint string is used only as a class name, built through its no-argument
            // constructor; Fabric Loader's default adapter also accepts Class::field and
            // Class::method references, which fail here.
            return Class.forName(className, true, ClassLoader.getSystemClassLoader())
                    .getDeclaredConstructor().newInstance();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("Cannot create entrypoint " + className, e);
        }
    }

    // Mixin config file names listed under "mixins" in every fabric.mod.json.
    static List<String> mixinConfigs() {
        List<String> configs = new ArrayList<>();
        for (JsonObject mod : modJsons()) {
            // An object entry's environment key is ignored, so every listed config applies on both
            // sides, unlike Fabric Loader, which skips configs meant for the other environment.
            addNames(configs, mod.getAsJsonArray("mixins"), "config");
        }
        return configs;
    }

    // Class names listed under "entrypoints" -> key in every fabric.mod.json.
    static List<String> entrypoints(String key) {
        List<String> names = new ArrayList<>();
        for (JsonObject mod : modJsons()) {
            JsonObject entrypoints = mod.getAsJsonObject("entrypoints");
            // An object entry's adapter key is ignored too; only its value is read.
            addNames(names, entrypoints == null ? null : entrypoints.getAsJsonArray(key), "value");
        }
        return names;
    }

    // Each entry is a plain string or an object holding the name under objectKey.
    private static void addNames(List<String> names, JsonArray entries, String objectKey) {
        if (entries == null) {
            return;
        }
        for (JsonElement element : entries) {
            names.add(element.isJsonObject() ? element.getAsJsonObject().get(objectKey).getAsString() : element.getAsString());
        }
    }

    private static List<JsonObject> modJsons() {
        List<JsonObject> mods = new ArrayList<>();
        try {
            Enumeration<URL> urls = ClassLoader.getSystemClassLoader().getResources("fabric.mod.json");
            while (urls.hasMoreElements()) {
                try (Reader reader = new InputStreamReader(urls.nextElement().openStream(), StandardCharsets.UTF_8)) {
                    mods.add(JsonParser.parseReader(reader).getAsJsonObject());
                }
            }
        } catch (IOException e) {
            throw new UncheckedIOException("Cannot read fabric.mod.json", e);
        }
        if (mods.isEmpty()) {
            throw new IllegalStateException("No fabric.mod.json on the class path");
        }
        return mods;
    }
}
