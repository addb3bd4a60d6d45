// Stand-in for Minecraft 1.21.1's PersistentStateManager (intermediary class_26): keeps each named
// state, reads it from <world>/data/<name>.dat on first use and writes the dirty ones on save.
package net.minecraft;

import com.google.gson.Gson;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.Map;

public class class_26 {
    private static final class_7225.class_7874 LOOKUP = new class_7225.class_7874() {
    };

    private final Path directory;
    private final Map<String, class_18> loaded = new HashMap<>();

    public class_26(Path directory) {
        this.directory = directory;
    }

    @SuppressWarnings("unchecked")
    public synchronized <T extends class_18> T method_17924(class_18.class_8645<T> type, String id) {
        class_18 state = loaded.get(id);
        if (state == null) {
            Path file = directory.resolve(id + ".dat");
            try {
                // Files are plain JSON with the state under "data", and type() is never read, so
                // unlike Minecraft's gzipped NBT files nothing passes through data fixers on load.
                state = Files.exists(file)
                        ? type.deserializer().apply(class_2487.fromJson(new Gson().fromJson(Files.readString(file), JsonObject.class).getAsJsonObject("data")), LOOKUP)
                        : type.constructor().get();
            } catch (IOException exception) {
                throw new UncheckedIOException(exception);
            }
            loaded.put(id, state);
        }
        return (T) state;
    }

    public synchronized void method_125() {
        loaded.forEach((id, state) -> {
            if (!state.method_79()) {
                return;
            }
            JsonObject root = new JsonObject();
            root.add("data", state.method_75(new class_2487(), LOOKUP).toJson());
            try {
                Files.createDirectories(directory);
                Files.writeString(directory.resolve(id + ".dat"), root.toString());
            } catch (IOException exception) {
                throw new UncheckedIOException(exception);
            }
            state.method_78(false);
        });
    }
}
