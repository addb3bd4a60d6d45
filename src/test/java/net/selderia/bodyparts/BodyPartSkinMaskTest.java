package net.selderia.bodyparts;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Path;

import javax.imageio.ImageIO;

import net.minecraft.class_3222;
import net.selderia.GameTestSupport;
import net.selderia.skin.SkinClient;

import org.junit.jupiter.api.Test;

class BodyPartSkinMaskTest {
    @Test
    void theSkinCommandKeepsTheMaskWhileLibrarySkinsBringTheirOwn() throws Exception {
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(new BufferedImage(64, 64, BufferedImage.TYPE_INT_ARGB), "png", png);
        HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        http.createContext("/skin.png", exchange -> {
            exchange.sendResponseHeaders(200, png.size());
            exchange.getResponseBody().write(png.toByteArray());
            exchange.close();
        });
        http.start();
        String url = "http://127.0.0.1:" + http.getAddress().getPort() + "/skin.png";
        GameTestSupport support = GameTestSupport.start("bodypart-skin");
        Path runDirectory = support.game.client.field_1697.toPath();
        Path localSkin = runDirectory.resolve("skin.png");
        Files.write(localSkin, png.toByteArray());
        class_3222 player = support.game.server.method_3760().method_14566("Player");

        support.run("/bodypart remove Player arm left", "/skin slim " + url + " 170");
        support.tickUntil(() -> support.render().contains("texture minecraft:dynamic/"));
        assertEquals(2, BodyPartManager.getMask(player));
        assertEquals(2, BodyPartClient.getMask(player.method_5667()));

        // What the screen, a skin's hotkey and an upload call with the library skin's mask.
        SkinClient.applySkinSource(url, "steve", 185, 5);
        support.tickUntil(() -> BodyPartManager.getMask(player) == 5 && BodyPartClient.getMask(player.method_5667()) == 5);
        SkinClient.applySkinSource(localSkin.toString(), "slim", 185, 8);
        support.tickUntil(() -> BodyPartManager.getMask(player) == 8 && BodyPartClient.getMask(player.method_5667()) == 8);
        http.stop(0);
        // Skin data lives beside the server's config, shared by every test: reset clears it and the mask.
        support.run("/skin reset");
        support.tickUntil(() -> support.render().contains("texture minecraft:textures/entity/player/"));
        assertEquals(0, BodyPartManager.getMask(player));
    }
}
