/*
 * Runs a loopback HTTP server that tests use as a skin host: tests put bytes under a name in
 * files, build a link with url or serve, and the handler answers each request from that map while
 * counting it in hits. serve fills the map with a generated PNG, so a test can produce a skin of
 * any size on demand. The server starts in the constructor and serves until close.
 */
package net.selderia;

import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.ConcurrentHashMap;

import javax.imageio.ImageIO;

/** Serves skin files over HTTP on 127.0.0.1, counting the requests for each. */
public final class SkinTestServer implements AutoCloseable {
    /**
     * Keyed by the path without its leading slash, so "skin.png" is fetched at "/skin.png"; the
     * concurrent map lets the handler thread read entries that the test thread writes.
     */
    public final Map<String, byte[]> files = new ConcurrentHashMap<>();
    /**
     * Counts every request per name, including ones answered with 404.
     */
    public final Map<String, Integer> hits = new ConcurrentHashMap<>();
    private final HttpServer server;

    public SkinTestServer() {
        try {
            // Port 0 lets the system pick a free port, so parallel servers never clash; url reads
            // the port back from the bound address.
            server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        } catch (IOException exception) {
            throw new UncheckedIOException(exception);
        }
        server.createContext("/", exchange -> {
            // substring(1) drops the leading "/"; a request for "/" gives the empty name, which
            // misses unless a test stored it.
            String name = exchange.getRequestURI().getPath().substring(1);
            // merge starts at 1 for a new name and adds 1 afterwards.
            hits.merge(name, 1, Integer::sum);
            byte[] body = files.get(name);
            // Headers must go out before the body; -1 tells HttpServer there is no body for a 404,
            // otherwise the exact byte count is sent.
            exchange.sendResponseHeaders(body == null ? 404 : 200, body == null ? -1 : body.length);
            if (body != null) {
                exchange.getResponseBody().write(body);
            }
            // Closing the exchange ends the response and frees the connection.
            exchange.close();
        });
        server.start();
    }

    public String url(String name) {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/" + name;
    }

    /** Serves a PNG of random pixels (hardly compressible: 256x256 is about 260 KB). */
    public String serve(String name, int width, int height, long seed) {
        // A later serve under the same name replaces the earlier bytes.
        files.put(name, png(width, height, seed));
        return url(name);
    }

    /**
     * The same width, height and seed always yield the same bytes, since Random is seeded and
     * fills pixels row by row.
     */
    public static byte[] png(int width, int height, long seed) {
        BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB);
        Random random = new Random(seed);
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                // OR with 0xFF000000 forces full alpha, so every pixel is opaque and only the
                // colour channels are random.
                image.setRGB(x, y, random.nextInt() | 0xFF000000);
            }
        }
        ByteArrayOutputStream output = new ByteArrayOutputStream();
        try {
            ImageIO.write(image, "png", output);
        } catch (IOException exception) {
            throw new UncheckedIOException(exception);
        }
        return output.toByteArray();
    }

    @Override
    public void close() {
        // A delay of 0 stops at once without waiting for exchanges still in progress.
        server.stop(0);
    }
}
