/*
 * Drives whole skin flows through GameTestSupport, which runs a game whose output is read as
 * render text, and SkinTestServer, which serves generated PNGs over local HTTP. Each test starts
 * from a typed command, an event such as respawn or restart, or a SkinClient call. It then ticks
 * until the render text shows the expected texture, model and scale, and checks what SkinManager
 * stored. Custom textures are named dynamic/selderia_skin_<uuid>_<n>, and in these tests n goes up
 * by one each time a skin arrives for that player, so _2 proves a second send.
 */
package net.selderia.skin;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

import javax.imageio.ImageIO;

import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.minecraft.class_3222;
import net.minecraft.client.main.StandInGame;
import net.selderia.GameTestSupport;
import net.selderia.SkinTestServer;
import net.selderia.skin.SkinManager.SkinData;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

/**
 * Skins set, reset, restored, refreshed and uploaded, each from its start: a typed command, an
 * event, or the client call a screen makes.
 */
class SkinJobsTest {
    /**
     * The id the test game gives the local player named Player; stored skin data is keyed by it.
     */
    private static final UUID PLAYER = StandInGame.profile("Player").getId();
    /**
     * Prefixes of texture names in the render text: a downloaded skin versus the built-in player
     * textures.
     */
    private static final String CUSTOM = "texture minecraft:dynamic/selderia_skin_";
    private static final String DEFAULT = "texture minecraft:textures/entity/player/";

    private final SkinTestServer http = new SkinTestServer();
    /**
     * JUnit makes a new instance for each test, so each test starts its own game and its own HTTP
     * server.
     */
    private final GameTestSupport support = GameTestSupport.start("skins");

    @AfterEach
    void stopServer() {
        http.close();
    }

    /**
     * Skin changes only show up after some ticks, so every check waits on the render text instead
     * of reading it once.
     */
    private void awaitRender(String text) {
        support.tickUntil(() -> support.render().contains(text));
    }

    /**
     * Decodes the PNG and takes its top-left pixel, which these tests use to tell served images
     * apart.
     */
    private static int rgb(byte[] png) throws IOException {
        return ImageIO.read(new ByteArrayInputStream(png)).getRGB(0, 0);
    }

    @Test
    void skinCommandDownloadsStoresScalesAndDrawsTheSkin() throws Exception {
        String a = http.serve("a.png", 64, 64, 1);
        // /skin <model> <url> [height in cm].
        support.run("/skin slim " + a + " 170");
        awaitRender("player Player " + CUSTOM + PLAYER + "_1 model slim");
        String render = support.render();
        // The custom texture must also reach the first-person arms and the tab list, not only the
        // world model.
        assertTrue(render.contains("first-person right_arm and right_sleeve " + CUSTOM + PLAYER + "_1"), render);
        assertTrue(render.contains("tab list: " + CUSTOM + PLAYER + "_1"), render);
        // The expected scales in this suite match height / 185: 170 / 185 ≈ 0.919, 150 / 185 ≈
        // 0.811, 120 / 185 ≈ 0.649 and 200 / 185 ≈ 1.081.
        assertTrue(render.contains("scale height 0.919 width 0.919 reach 0.972"), render);
        assertTrue(render.contains("modifiers multi-skin:skin_size_movement_speed=-0.0203"), render);
        // The record keeps the URL as typed, the model name as given and the height in cm.
        assertEquals(new SkinData(a, "slim", 170), SkinManager.loadSkinData(PLAYER));

        support.run("/skin steve " + http.serve("b.png", 64, 64, 2));
        // steve is drawn with the wide model, and the second skin gets suffix _2.
        awaitRender("player Player " + CUSTOM + PLAYER + "_2 model wide");
        // The stored download now matches b.png, not the first image.
        assertEquals(rgb(http.files.get("b.png")), rgb(SkinManager.readDownloadedSkin(PLAYER)));
    }

    @Test
    void badInputsGiveTheirRedMessageAndStoreNothing() throws Exception {
        http.serve("wide.png", 64, 32, 3);
        http.serve("odd.png", 96, 96, 4);
        // Bytes that are not an image at all, served under a .png name.
        http.files.put("text.png", "not an image".getBytes());
        String dimensions = "The skin must be a square image whose side is a power of two";
        Map<String, String> cases = new LinkedHashMap<>();
        // The image here is valid, so only the 20 cm height can cause this refusal.
        cases.put(http.serve("a.png", 64, 64, 1) + " 20", "The height must be between 50 and 300 cm");
        // A single space after the model, which leaves the URL blank.
        cases.put(" ", "A skin URL is required");
        cases.put(http.url("text.png"), "The file is not a readable image");
        cases.put(http.url("wide.png"), dimensions);
        cases.put(http.url("odd.png"), dimensions);
        cases.put("http://127.0.0.1:1/a.png", "The skin's server could not be reached");
        // LinkedHashMap keeps insertion order, so the cases run in the order listed. Output is
        // cleared before each case so an earlier message cannot satisfy awaitOutput.
        cases.forEach((input, message) -> {
            support.output.clear();
            support.run("/skin slim " + input);
            support.awaitOutput("[Chat] [RED] " + message);
        });
        // After every refusal, nothing was saved, downloaded or drawn.
        assertNull(SkinManager.loadSkinData(PLAYER));
        assertFalse(SkinManager.hasDownloadedSkin(PLAYER));
        assertFalse(support.render().contains(CUSTOM));
    }

    @Test
    void resetDeletesTheSkinAndBringsTheDefaultBack() throws Exception {
        support.run("/skin slim " + http.serve("a.png", 64, 64, 1) + " 170");
        awaitRender(CUSTOM);
        support.run("/skin reset");
        awaitRender("player Player " + DEFAULT);
        // Reset restores every derived value: scale 1, and the 0.1 base speed with the size
        // modifier removed.
        assertTrue(support.render().contains("scale height 1.000 width 1.000 reach 1.000 speed 0.1000 no speed modifier"));
        assertNull(SkinManager.loadSkinData(PLAYER));
        assertFalse(SkinManager.hasDownloadedSkin(PLAYER));
    }

    @Test
    void skinadminAppliesAndResetsAnotherPlayersSkinOnEveryClient() throws Exception {
        class_3222 alex = support.game.join("Alex");
        // Alex's UUID keys his stored skin and appears in his texture name.
        UUID uuid = alex.method_5667();
        String url = http.serve("a.png", 64, 64, 1);
        support.run("/skinadmin Alex slim " + url + " 150");
        awaitRender("player Alex " + CUSTOM + uuid + "_1 model slim");
        assertTrue(support.render().contains("scale height 0.811"));
        assertEquals(new SkinData(url, "slim", 150), SkinManager.loadSkinData(uuid));
        // received() lists what was sent on Alex's connection. A transfer start for his UUID shows
        // his skin was sent to him too.
        assertTrue(alex.field_13987.received().stream().anyMatch(payload ->
                payload instanceof SkinNetworking.SkinTransferStartPayload start && start.playerUuid().equals(uuid)));

        support.run("/skinadmin Alex reset");
        awaitRender("player Alex " + DEFAULT);
        assertTrue(alex.field_13987.received().contains(new SkinNetworking.SkinResetPayload(uuid)));
        assertNull(SkinManager.loadSkinData(uuid));
    }

    @Test
    void respawnAndRestartGiveBackTheSavedSizeAndSkin() {
        support.run("/skin steve " + http.serve("a.png", 64, 64, 1) + " 120");
        awaitRender("player Player " + CUSTOM + PLAYER + "_1 model wide");
        support.run("/kill");
        // The respawned player's skin is sent again, and its new entity is scaled.
        awaitRender("player Player " + CUSTOM + PLAYER + "_2 model wide");
        // The new entity gets the same 120 cm scale again.
        assertTrue(support.render().contains("scale height 0.649"));

        // The restarted game can only show model wide and 0.649 if it restores them from what was
        // saved. Only the texture prefix with the UUID is checked, not the suffix.
        GameTestSupport restarted = support.restart();
        restarted.tickUntil(() -> restarted.render().contains("player Player " + CUSTOM + PLAYER));
        String render = restarted.render();
        assertTrue(render.contains("model wide") && render.contains("scale height 0.649"), render);
    }

    @Test
    void refreshDownloadsTheSkinAgainAndSendsIt() throws Exception {
        support.run("/skin slim " + http.serve("a.png", 64, 64, 1));
        awaitRender(CUSTOM + PLAYER + "_1");
        // Same URL, new contents, so only a new download can show the new image.
        http.serve("a.png", 64, 64, 2);
        // What the skin screen's Refresh button does, on the client thread: the sync request
        // sends the stored skin (_2), the refresh request downloads the new one (_3).
        SkinClient.refreshSkins();
        awaitRender(CUSTOM + PLAYER + "_3");
        // Two hits: the first /skin and the refresh. The sync request resent the stored bytes
        // without downloading them.
        assertEquals(2, http.hits.get("a.png"));
        assertEquals(rgb(http.files.get("a.png")), rgb(SkinManager.readDownloadedSkin(PLAYER)));
    }

    @Test
    void uploadOfALocalFileComesBackAsThePlayersSkin() throws Exception {
        Path file = support.game.client.field_1697.toPath().resolve("upload.png");
        Files.write(file, SkinTestServer.png(256, 256, 5));
        // A file path instead of a URL makes the client upload the file itself. A 256x256 image
        // gives a scale of 200 cm.
        SkinClient.applySkinSource(file.toString(), "slim", 200, 0);
        awaitRender("player Player " + CUSTOM + PLAYER + "_1 model slim");
        assertTrue(support.render().contains("scale height 1.081"));
        // The server stores the fixed marker selderia-client-upload as the URL, while the client
        // keeps the real path.
        assertEquals(new SkinData("selderia-client-upload", "slim", 200), SkinManager.loadSkinData(PLAYER));
        assertEquals(file.toString(), SkinClient.getSkinUrl(PLAYER));
    }

    @Test
    void applyAndResetRequestsFromTheClient() throws Exception {
        String url = http.serve("a.png", 64, 64, 1);
        // The same apply as the command, but started from the client without any chat input.
        SkinClient.applySkinSource(url, "steve", 120, 0);
        awaitRender("player Player " + CUSTOM + PLAYER + "_1 model wide");
        assertEquals(new SkinData(url, "steve", 120), SkinManager.loadSkinData(PLAYER));
        // What the skin screen's Reset button sends.
        ClientPlayNetworking.send(new SkinNetworking.SkinResetRequest());
        awaitRender("player Player " + DEFAULT);
        assertNull(SkinManager.loadSkinData(PLAYER));
    }
}
