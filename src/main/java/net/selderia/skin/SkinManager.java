/*
 * Keeps one JSON record and one PNG image per player UUID under config/multi-skin/skins, and
 * fetches candidate skin images over HTTP. validateSkinUrl downloads and decodes a URL and returns
 * only an image that passes validateSkinImage. saveDownloadedSkin writes any image as PNG, while
 * saveSkinData, loadSkinData and deleteSkinData handle the record. Failures meant for players are
 * SkinException instances carrying a translation key; errorText turns those, and any other
 * exception, into a class_5250.
 */
package net.selderia.skin;

import com.google.gson.Gson;
import com.google.gson.JsonObject;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.ConnectException;
import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.net.http.HttpTimeoutException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.Duration;
import java.util.Objects;
import java.util.UUID;

import javax.imageio.ImageIO;

import net.minecraft.class_2561;
import net.minecraft.class_3222;
import net.minecraft.class_5250;
import net.selderia.config.SeldeRiaConfig;

/**
 * Server-side storage of each player's skin: its data in config/multi-skin/skins/<uuid>.json and
 * its image in <uuid>.png, relative to the working directory like SeldeRiaConfig.
 */
public final class SkinManager {
    private static final Path SKINS_DIR = Path.of("config", "multi-skin", "skins");
    private static final int MAX_DOWNLOAD_BYTES = 8388608;
    private static final Gson GSON = new Gson();
    /**
     * Shared by every download. Redirect.NORMAL follows redirects except from https to http, and
     * connecting gives up after 10 seconds; each request also sets its own 30-second timeout.
     */
    private static final HttpClient HTTP = HttpClient.newBuilder()
            .followRedirects(HttpClient.Redirect.NORMAL)
            .connectTimeout(Duration.ofSeconds(10))
            .build();

    private SkinManager() {
    }

    public record SkinData(String url, String model, int heightCm) {
    }

    /**
     * An error whose message is a translation key, shown as is by errorText.
     */
    public static class SkinException extends IOException {
        public SkinException(String translationKey) {
            super(translationKey);
        }

        public String translationKey() {
            return getMessage();
        }
    }

    public static SkinData loadSkinData(class_3222 player) throws IOException {
        return loadSkinData(player.method_5667());
    }

    /**
     * Returns null when the record file is absent or parses to JSON null, for example an empty
     * file. Parse and field problems become the unreadable_data SkinException, while an
     * IOException from reading the file passes through unchanged.
     */
    public static SkinData loadSkinData(UUID playerUuid) throws IOException {
        Path file = dataFile(playerUuid);
        if (!Files.exists(file)) {
            return null;
        }
        try {
            JsonObject object = GSON.fromJson(Files.readString(file), JsonObject.class);
            if (object == null) {
                return null;
            }
            return new SkinData(object.get("url").getAsString(), object.get("model").getAsString(), object.get("heightCm").getAsInt());
        } catch (RuntimeException exception) {
            // Malformed JSON, or a field missing or of the wrong type.
            throw new SkinException("error.multi-skin.skin.unreadable_data");
        }
    }

    /**
     * Overwrites any earlier record whole. The folder is created first because Files.writeString
     * does not create parent directories.
     */
    public static void saveSkinData(UUID playerUuid, String url, String model, int heightCm) throws IOException {
        JsonObject object = new JsonObject();
        object.addProperty("url", url);
        object.addProperty("model", model);
        object.addProperty("heightCm", heightCm);
        Files.createDirectories(SKINS_DIR);
        Files.writeString(dataFile(playerUuid), GSON.toJson(object));
    }

    /**
     * Removes both the record and the image, and either may already be missing without error.
     */
    public static void deleteSkinData(class_3222 player) throws IOException {
        Files.deleteIfExists(dataFile(player.method_5667()));
        Files.deleteIfExists(imageFile(player.method_5667()));
    }

    public static void saveDownloadedSkin(UUID playerUuid, BufferedImage image) throws IOException {
        Files.createDirectories(SKINS_DIR);
        // ImageIO.write returns false when no writer handles the image as png. This message is not
        // a translation key, so errorText shows it through its fallback key.
        if (!ImageIO.write(image, "png", imageFile(playerUuid).toFile())) {
            throw new IOException("Impossible d'enregistrer l'image du skin.");
        }
    }

    public static byte[] readDownloadedSkin(UUID playerUuid) throws IOException {
        return Files.readAllBytes(imageFile(playerUuid));
    }

    public static boolean hasDownloadedSkin(UUID playerUuid) {
        return Files.isRegularFile(imageFile(playerUuid));
    }

    /**
     * Downloads at most 8 MiB from an http or https URL and checks that it is a valid skin image.
     */
    public static BufferedImage validateSkinUrl(String url) throws IOException, InterruptedException {
        // Anything SkinImageSource.isRemote rejects fails before any network access.
        if (!SkinImageSource.isRemote(url)) {
            throw new SkinException("error.multi-skin.skin.invalid_url");
        }
        HttpRequest request;
        try {
            // URI.create rejects malformed syntax and newBuilder rejects schemes other than http
            // and https, both with IllegalArgumentException, reported as invalid_url.
            request = HttpRequest.newBuilder(URI.create(url)).timeout(Duration.ofSeconds(30)).GET().build();
        } catch (IllegalArgumentException exception) {
            throw new SkinException("error.multi-skin.skin.invalid_url");
        }
        HttpResponse<InputStream> response;
        try {
            response = HTTP.send(request, HttpResponse.BodyHandlers.ofInputStream());
        } catch (ConnectException | HttpTimeoutException exception) {
            throw new SkinException("error.multi-skin.skin.unreachable");
        }
        byte[] data;
        // The try-with-resources closes the body on every path, including the non-200 branch. That
        // branch's plain IOException, such as "HTTP 404", reaches errorText's fallback.
        try (InputStream body = response.body()) {
            if (response.statusCode() != 200) {
                throw new IOException("HTTP " + response.statusCode());
            }
            // Asking for one byte beyond the limit tells the two cases apart: an 8388608-byte body
            // is read whole and accepted, while a larger one yields 8388609 bytes and is refused
            // below.
            data = body.readNBytes(MAX_DOWNLOAD_BYTES + 1);
        }
        if (data.length > MAX_DOWNLOAD_BYTES) {
            throw new SkinException("error.multi-skin.skin.too_large");
        }
        // ImageIO.read returns null when no installed reader recognises the bytes, for example a
        // text body.
        BufferedImage image = ImageIO.read(new ByteArrayInputStream(data));
        if (image == null) {
            throw new SkinException("error.multi-skin.skin.invalid_image");
        }
        return validateSkinImage(image);
    }

    /**
     * A skin is square, its side a power of two from 64 up to the configured maximum.
     */
    public static BufferedImage validateSkinImage(BufferedImage image) throws SkinException {
        int size = image.getWidth();
        // Width alone is checked against the config, after the squareness test. A 64x32 image
        // fails that test, and a square image wider than getMaxSkinSize fails even if
        // isSupportedSkinSize would accept it.
        if (size != image.getHeight() || size > SeldeRiaConfig.getMaxSkinSize() || !SeldeRiaConfig.isSupportedSkinSize(size)) {
            throw new SkinException("error.multi-skin.skin.invalid_dimensions");
        }
        return image;
    }

    /**
     * A SkinException's key goes alone to class_2561.method_43471. Any other exception goes to
     * method_43469 with fallbackKey and one argument: its message, or its simple class name such
     * as "NullPointerException" when the message is null.
     */
    public static class_5250 errorText(Exception exception, String fallbackKey) {
        if (exception instanceof SkinException skinException) {
            return class_2561.method_43471(skinException.translationKey());
        }
        return class_2561.method_43469(fallbackKey, Objects.requireNonNullElse(exception.getMessage(), exception.getClass().getSimpleName()));
    }

    private static Path dataFile(UUID playerUuid) {
        // The record and the image share the UUID's string form as base name and differ only in
        // extension.
        return SKINS_DIR.resolve(playerUuid + ".json");
    }

    private static Path imageFile(UUID playerUuid) {
        return SKINS_DIR.resolve(playerUuid + ".png");
    }
}
