// Stand-in for Minecraft 1.21.1's GameOptions (intermediary class_315): the game's key bindings
// and the skin parts shown, read from options.txt lines such as `modelPart_right_sleeve:false`.
package net.minecraft;

import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.util.EnumSet;
import java.util.List;
import java.util.Set;

/**
 * Reads only `modelPart_<name>:false` lines of options.txt; the game reads every option and logs
 * read errors, which this throws as UncheckedIOException.
 */
public class class_315 {
    private final Set<class_1664> enabledModelParts = EnumSet.allOf(class_1664.class);
    public final class_304 field_1886 = bind("key.attack", class_3675.class_307.field_1672, 0);
    public final class_304 field_1904 = bind("key.use", class_3675.class_307.field_1672, 1);
    public final class_304 field_1894 = bind("key.forward", class_3675.class_307.field_1668, 87);
    public final class_304 field_1881 = bind("key.back", class_3675.class_307.field_1668, 83);
    public final class_304 field_1913 = bind("key.left", class_3675.class_307.field_1668, 65);
    public final class_304 field_1849 = bind("key.right", class_3675.class_307.field_1668, 68);
    public final class_304 field_1903 = bind("key.jump", class_3675.class_307.field_1668, 32);
    public final class_304 field_1867 = bind("key.sprint", class_3675.class_307.field_1668, 341);

    public class_315(File runDirectory) {
        File options = new File(runDirectory, "options.txt");
        try {
            for (String line : options.exists() ? Files.readAllLines(options.toPath()) : List.<String>of()) {
                for (class_1664 part : class_1664.values()) {
                    if (line.trim().equals("modelPart_" + part.name + ":false")) {
                        method_1631(part, false);
                    }
                }
            }
        } catch (IOException exception) {
            throw new UncheckedIOException(exception);
        }
    }

    public boolean method_32594(class_1664 part) {
        return enabledModelParts.contains(part);
    }

    public void method_1631(class_1664 part, boolean enabled) {
        if (enabled) {
            enabledModelParts.add(part);
        } else {
            enabledModelParts.remove(part);
        }
    }

    private static class_304 bind(String name, class_3675.class_307 type, int code) {
        // Attack and use get the movement category here, not gameplay as in the game.
        class_304 binding = new class_304(name, type, code, "key.categories.movement");
        class_304.register(binding);
        return binding;
    }
}
