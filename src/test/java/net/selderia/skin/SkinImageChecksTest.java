/*
 * Checks SkinManager's static checks and helpers one at a time, using only a local SkinTestServer
 * and the config folder. The cases cover image sizes, URL downloads, the chat text built from an
 * exception, and the per-player JSON record written and read back. assertKey tells failures apart
 * by the translation key carried by SkinManager.SkinException.
 */
package net.selderia.skin;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.awt.image.BufferedImage;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.UUID;

import net.selderia.SkinTestServer;
import net.selderia.skin.SkinManager.SkinData;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.function.Executable;

/** SkinManager's checks of images, downloads and stored data, and its error texts. */
class SkinImageChecksTest {
    /**
     * Every refused size below gives this one key, whether the side is too small, not a power of
     * two, too large or the image is not square.
     */
    private static final String DIMENSIONS = "error.multi-skin.skin.invalid_dimensions";

    /**
     * Passes only when the call throws a SkinManager.SkinException, or a subclass of it, whose
     * translation key equals key. Any other exception, or none at all, fails the test.
     */
    private static void assertKey(String key, Executable call) {
        assertEquals(key, assertThrows(SkinManager.SkinException.class, call).translationKey());
    }

    @Test
    void aSkinIsASquareWhoseSideIsAPowerOfTwoFrom64ToTheMaximum() throws Exception {
        for (int size : new int[]{64, 128, 1024}) {
            SkinManager.validateSkinImage(new BufferedImage(size, size, BufferedImage.TYPE_INT_ARGB));
        }
        // 64x32 has power-of-two sides but is not square. 96 is not a power of two. 2048 is
        // refused while 1024 passes, so 1024 is the largest side accepted.
        for (int[] size : new int[][]{{32, 32}, {96, 96}, {2048, 2048}, {64, 32}}) {
            assertKey(DIMENSIONS, () -> SkinManager.validateSkinImage(new BufferedImage(size[0], size[1], BufferedImage.TYPE_INT_ARGB)));
        }
    }

    @Test
    void downloadsAreCheckedForSchemeConnectionStatusAndSize() throws Exception {
        try (SkinTestServer http = new SkinTestServer()) {
            // One byte over 8 MiB (8 * 1024 * 1024 = 8,388,608), so the download must be refused
            // as too_large.
            http.files.put("huge.png", new byte[8 * 1024 * 1024 + 1]);
            assertKey("error.multi-skin.skin.invalid_url", () -> SkinManager.validateSkinUrl("ftp://127.0.0.1/a.png"));
            // Nothing is expected to listen on port 1 of the local host, so the connection fails
            // and maps to unreachable.
            assertKey("error.multi-skin.skin.unreachable", () -> SkinManager.validateSkinUrl("http://127.0.0.1:1/a.png"));
            assertKey("error.multi-skin.skin.too_large", () -> SkinManager.validateSkinUrl(http.url("huge.png")));
            // A 404 gets no translation key: it surfaces as a plain IOException whose message is
            // the status.
            assertEquals("HTTP 404", assertThrows(IOException.class, () -> SkinManager.validateSkinUrl(http.url("none.png"))).getMessage());
            // A valid 64x64 PNG passes, and validateSkinUrl returns the decoded image.
            assertEquals(64, SkinManager.validateSkinUrl(http.serve("a.png", 64, 64, 1)).getWidth());
        }
    }

    @Test
    void errorTextsUseTheSkinExceptionsKeyOrTheFallbackWithTheMessage() {
        // With a SkinException the fallback key is ignored, and the exception's own key gives the
        // text.
        assertEquals("The image is larger than 8 MiB",
                SkinManager.errorText(new SkinManager.SkinException("error.multi-skin.skin.too_large"), "unused").getString());
        // Any other exception uses the fallback key's text, followed by a colon and the
        // exception's message.
        assertEquals("Could not download the skin: HTTP 500",
                SkinManager.errorText(new IOException("HTTP 500"), "command.multi-skin.skin.download_error").getString());
    }

    @Test
    void storedDataReadsBackAndUnreadableDataIsASkinException() throws Exception {
        UUID uuid = UUID.randomUUID();
        SkinManager.saveSkinData(uuid, "http://127.0.0.1/a.png", "slim", 170);
        assertEquals(new SkinData("http://127.0.0.1/a.png", "slim", 170), SkinManager.loadSkinData(uuid));
        // The path shows where saveSkinData writes: config/multi-skin/skins/<uuid>.json, relative
        // to the working directory. The JSON written here is cut short and gives url a number, and
        // loading it must become unreadable_data rather than let a parse error escape.
        Files.writeString(Path.of("config", "multi-skin", "skins", uuid + ".json"), "{\"url\": 5");
        assertKey("error.multi-skin.skin.unreadable_data", () -> SkinManager.loadSkinData(uuid));
    }
}
