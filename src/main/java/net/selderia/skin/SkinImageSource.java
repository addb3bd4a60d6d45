/*
 * Loads skin images from an http(s) url, a plain path or a file: URI, encodes images as PNG, and
 * normalizes a source string for storage. Remote sources go straight to
 * SkinManager.validateSkinUrl. Local files are size-checked, decoded with ImageIO and then passed
 * to SkinManager.validateSkinImage.
 */
package net.selderia.skin;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.URI;
import java.nio.file.Files;
import java.nio.file.Path;

import javax.imageio.ImageIO;

public final class SkinImageSource {
    private SkinImageSource() {
    }

    public static boolean isRemote(String source) {
        return source.regionMatches(true, 0, "http://", 0, 7)
                || source.regionMatches(true, 0, "https://", 0, 8);
    }

    public static BufferedImage load(String source) throws IOException, InterruptedException {
        if (isRemote(source)) {
            return SkinManager.validateSkinUrl(source);
        }

        Path imagePath = toPath(source);
        long size = Files.size(imagePath);

        // Rejects empty files and files over 8388608 bytes (8 MiB) before reading them into
        // memory.
        if (size <= 0 || size > 8388608L) {
            throw new IOException("Le fichier image doit faire moins de 8 Mio.");
        }

        byte[] data = Files.readAllBytes(imagePath);
        BufferedImage image = ImageIO.read(new ByteArrayInputStream(data));

        // ImageIO.read returns null when no installed reader recognizes the bytes.
        if (image == null) {
            throw new SkinManager.SkinException("error.multi-skin.skin.invalid_image");
        }

        return SkinManager.validateSkinImage(image);
    }

    public static byte[] encodePng(BufferedImage image) throws IOException {
        ByteArrayOutputStream output = new ByteArrayOutputStream();
        // ImageIO.write returns false when no PNG writer is available.
        if (!ImageIO.write(image, "png", output)) {
            throw new IOException("Impossible d'encoder l'image du skin.");
        }

        byte[] data = output.toByteArray();
        if (data.length == 0 || data.length > 8388608) {
            throw new IOException("L'image du skin dépasse la limite de transfert de 8 Mio.");
        }
        return data;
    }

    /**
     * Remote urls are kept as given. Local paths become absolute and normalized, so
     * "skins/../a.png" resolves to a.png in the working directory.
     */
    public static String normalizeForStorage(String source) throws IOException {
        if (isRemote(source)) {
            return source;
        }
        return toPath(source).toAbsolutePath().normalize().toString();
    }

    /**
     * Path.of(String) throws InvalidPathException, and URI.create and Path.of(URI) throw
     * IllegalArgumentException; all of these become an IOException.
     */
    private static Path toPath(String source) throws IOException {
        try {
            if (source.regionMatches(true, 0, "file:", 0, 5)) {
                return Path.of(URI.create(source));
            }
            return Path.of(source);
        } catch (IllegalArgumentException exception) {
            throw new IOException("Le chemin de l'image locale n'est pas valide.", exception);
        }
    }
}
