package net.selderia;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Drives the open screen through typed lines, finding where to click from what `render` prints
 * (the last thing drawn with a label is the one on top), and serves PNG files on 127.0.0.1.
 */
final class ScreenDriver {
    final GameTestSupport support;

    ScreenDriver(String name) {
        support = GameTestSupport.start(name);
    }

    void run(String... lines) {
        support.run(lines);
    }

    String render() {
        return support.render();
    }

    /** A point just inside the last text, widget or texture drawn whose label ends with label. */
    int[] at(String label) {
        Matcher matcher = Pattern.compile(Pattern.quote(label) + "'? at (-?\\d+),(-?\\d+)").matcher(render());
        int[] point = null;
        while (matcher.find()) {
            point = new int[]{Integer.parseInt(matcher.group(1)) + 2, Integer.parseInt(matcher.group(2)) + 2};
        }
        assertTrue(point != null, () -> "Nothing drawn as " + label + ":\n" + render());
        return point;
    }

    void click(String label, int... button) {
        int[] point = at(label);
        run("click " + point[0] + " " + point[1] + (button.length > 0 ? " " + button[0] : ""));
    }

    /** Clicks the text field drawn under a label and types text into it. */
    void fill(String label, String text) {
        int[] point = at(label);
        run("click " + point[0] + " " + (point[1] + 20), "type " + text);
    }

    /** Drags the row drawn as from to dy pixels below the top of the row drawn as to. */
    void drag(String from, String to, int dy) {
        int[] source = at(from);
        int[] target = at(to);
        run("drag " + source[0] + " " + source[1] + " " + target[0] + " " + (target[1] - 9 + dy));
    }

    /** Writes a PNG of size x size pixels drawn from the seed. */
    static Path png(Path file, int size, int seed) {
        try {
            Files.createDirectories(file.getParent());
            return Files.write(file, SkinTestServer.png(size, size, seed));
        } catch (IOException exception) {
            throw new UncheckedIOException(exception);
        }
    }

    /** Serves the files of a folder on 127.0.0.1; returns the base URL, ending with "/". */
    static String serve(Path folder) throws IOException {
        SkinTestServer http = new SkinTestServer();
        try (var files = Files.list(folder)) {
            for (Path file : files.toList()) {
                http.files.put(file.getFileName().toString(), Files.readAllBytes(file));
            }
        }
        return http.url("");
    }
}
