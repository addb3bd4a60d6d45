package net.selderia;

import static org.junit.jupiter.api.Assertions.assertTrue;

import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;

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

    static Path png(Path file, int size, int rgb) {
        BufferedImage image = new BufferedImage(size, size, BufferedImage.TYPE_INT_ARGB);
        for (int x = 0; x < size; x++) {
            for (int y = 0; y < size; y++) {
                image.setRGB(x, y, 0xFF000000 | rgb);
            }
        }
        try {
            Files.createDirectories(file.getParent());
            ImageIO.write(image, "png", file.toFile());
        } catch (IOException exception) {
            throw new UncheckedIOException(exception);
        }
        return file;
    }

    /** Serves the files of a folder; returns the base URL, ending with "/". */
    static String serve(Path folder) {
        try {
            HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
            server.createContext("/", exchange -> {
                Path file = folder.resolve(exchange.getRequestURI().getPath().substring(1));
                byte[] body = Files.isRegularFile(file) ? Files.readAllBytes(file) : new byte[0];
                exchange.sendResponseHeaders(body.length > 0 ? 200 : 404, body.length > 0 ? body.length : -1);
                exchange.getResponseBody().write(body);
                exchange.close();
            });
            server.start();
            return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
        } catch (IOException exception) {
            throw new UncheckedIOException(exception);
        }
    }
}
