/*
 * Checks how skin changes interact with the body part mask: the /skin command keeps the mask a
 * player already has, while SkinClient.applySkinSource, given a mask as its last argument,
 * replaces it on both the server and the client. A 64x64 PNG is served over HTTP and also written
 * to disk so both remote and local sources are tried.
 */
package net.selderia.bodyparts;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.nio.file.Files;
import java.nio.file.Path;

import net.minecraft.class_3222;
import net.selderia.GameTestSupport;
import net.selderia.SkinTestServer;
import net.selderia.skin.SkinClient;

import org.junit.jupiter.api.Test;

class BodyPartSkinMaskTest {
    @Test
    void theSkinCommandKeepsTheMaskWhileLibrarySkinsBringTheirOwn() throws Exception {
        SkinTestServer http = new SkinTestServer();
        String url = http.serve("skin.png", 64, 64, 1);
        GameTestSupport support = GameTestSupport.start("bodypart-skin");
        Path runDirectory = support.game.client.field_1697.toPath();
        Path localSkin = runDirectory.resolve("skin.png");
        // The same bytes are copied to a local file so the local source can be tried too.
        Files.write(localSkin, http.files.get("skin.png"));
        class_3222 player = support.game.server.method_3760().method_14566("Player");

        // Mask 2 (left arm gone) is set first, then the skin is applied by command.
        support.run("/bodypart remove Player arm left", "/skin slim " + url + " 170");
        // A dynamic texture in the drawing shows the downloaded skin is in use.
        support.tickUntil(() -> support.render().contains("texture minecraft:dynamic/"));
        assertEquals(2, BodyPartManager.getMask(player));
        assertEquals(2, BodyPartClient.getMask(player.method_5667()));

        // What the screen, a skin's hotkey and an upload call with the library skin's mask.
        SkinClient.applySkinSource(url, "steve", 185, 5);
        // Mask 5 is right arm plus right leg (1|4); both sides must show it.
        support.tickUntil(() -> BodyPartManager.getMask(player) == 5 && BodyPartClient.getMask(player.method_5667()) == 5);
        SkinClient.applySkinSource(localSkin.toString(), "slim", 185, 8);
        // A local path as the source brings mask 8 the same way.
        support.tickUntil(() -> BodyPartManager.getMask(player) == 8 && BodyPartClient.getMask(player.method_5667()) == 8);
        http.close();
    }
}
