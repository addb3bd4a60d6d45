// Stand-in for the Minecraft 1.21.1 game as the client launches it: loads the mod through the
// stand-in Fabric loader, starts the integrated server, joins the local player, ticks both sides
// (drawing the open screen each tick, as the game does each frame) and carries out the typed lines
// listed in the README.
package net.minecraft.client.main;

import com.mojang.authlib.GameProfile;

import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.function.Consumer;

import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.fabricmc.fabric.api.networking.v1.PayloadTypeRegistry;
import net.fabricmc.loader.impl.StandInLoader;
import net.minecraft.class_1297;
import net.minecraft.class_1322;
import net.minecraft.class_2338;
import net.minecraft.class_2535;
import net.minecraft.class_310;
import net.minecraft.class_3222;
import net.minecraft.class_332;
import net.minecraft.class_355;
import net.minecraft.class_3675;
import net.minecraft.class_3965;
import net.minecraft.class_3966;
import net.minecraft.class_4587;
import net.minecraft.class_4597;
import net.minecraft.class_5134;
import net.minecraft.class_742;
import net.minecraft.class_746;
import net.minecraft.class_898;
import net.minecraft.class_1306;
import net.minecraft.server.MinecraftServer;

import virtuoel.pehkui.api.ScaleTypes;

/**
 * Runs the client and the integrated server together on the caller's thread, with each tick
 * advancing the server before the client, whereas the game runs its integrated server on a
 * separate server thread that ticks independently of the client.
 */
public final class StandInGame {
    public final class_310 client;
    public final MinecraftServer server;
    private final Consumer<String> out;
    private double mouseX = -1;
    private double mouseY = -1;

    private StandInGame(Path runDirectory, Consumer<String> out) {
        this.out = out;
        StandInLoader.runMainEntrypoints();
        client = new class_310(runDirectory.toFile(), out);
        StandInLoader.runClientEntrypoints();
        server = new MinecraftServer(runDirectory.resolve("saves").resolve("world"), out);
        out.accept("Integrated server started");
        GameProfile profile = profile("Player");
        class_2535 connection = new class_2535();
        server.method_3760().connect(profile, connection, ClientPlayNetworking.getGlobalReceivers(), false, 4);
        client.connect(connection, profile);
    }

    /** Loads the mod, starts the server in runDirectory/saves/world and joins as "Player". */
    public static StandInGame start(Path runDirectory, Consumer<String> out) {
        return new StandInGame(runDirectory, out);
    }

    /** An offline player's profile, its UUID derived from its name as the game does. */
    public static GameProfile profile(String name) {
        return new GameProfile(UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8)), name);
    }

    public void tick() {
        server.method_3748();
        client.tick();
        // The game draws the open screen every frame; what is drawn here is kept only by render.
        if (client.field_1755 != null) {
            client.field_1755.method_25394(new class_332(), (int) mouseX, (int) mouseY, 0.0F);
        }
    }

    /** Another player joins the server; there is no client behind it, what it is sent is recorded. */
    public class_3222 join(String name) {
        return server.method_3760().connect(profile(name), new class_2535(), PayloadTypeRegistry.playS2C().channels(), true, 0);
    }

    public void stop() {
        client.disconnect();
        server.stop();
        out.accept("Stopped");
    }

    /** Carries out one typed line; returns false for an unknown line. */
    public boolean runLine(String line) {
        String[] words = line.trim().split(" ");
        if (line.startsWith("/")) {
            client.field_1724.field_3944.method_45730(line.substring(1));
            return true;
        }
        switch (words[0]) {
            case "key" -> {
                int code = Integer.parseInt(words[1]);
                client.field_1774.method_1466(1L, code, 0, 1, 0);
                tick();
                client.field_1774.method_1466(1L, code, 0, 0, 0);
            }
            case "hold" -> client.field_1774.method_1466(1L, Integer.parseInt(words[1]), 0, 1, 0);
            case "release" -> client.field_1774.method_1466(1L, Integer.parseInt(words[1]), 0, 0, 0);
            case "click" -> click(Double.parseDouble(words[1]), Double.parseDouble(words[2]), words.length > 3 ? Integer.parseInt(words[3]) : 0);
            case "drag" -> drag(Double.parseDouble(words[1]), Double.parseDouble(words[2]), Double.parseDouble(words[3]), Double.parseDouble(words[4]));
            case "scroll" -> {
                if (client.field_1755 != null) {
                    client.field_1755.method_25401(Double.parseDouble(words[1]), Double.parseDouble(words[2]), 0, Double.parseDouble(words[3]));
                }
            }
            case "type" -> line.stripLeading().replaceFirst("^type ?", "").chars().forEach(chr -> client.field_1774.method_1457(1L, chr, 0));
            case "drop" -> {
                if (client.field_1755 != null) {
                    client.field_1755.method_29638(List.of(Path.of(line.trim().substring(4).trim())));
                }
            }
            case "look" -> look(words[1]);
            case "render" -> render().forEach(out);
            case "join" -> join(words[1]);
            default -> {
                return false;
            }
        }
        return true;
    }

    private void click(double x, double y, int button) {
        mouseX = x;
        mouseY = y;
        if (client.field_1755 != null) {
            client.field_1755.method_25402(x, y, button);
            if (client.field_1755 != null) {
                client.field_1755.method_25406(x, y, button);
            }
            return;
        }
        class_3675.class_306 key = new class_3675.class_306(class_3675.class_307.field_1672, button);
        net.minecraft.class_304.method_1420(key);
    }

    private void drag(double x1, double y1, double x2, double y2) {
        if (client.field_1755 == null) {
            return;
        }
        client.field_1755.method_25402(x1, y1, 0);
        int steps = 4;
        double lastX = x1;
        double lastY = y1;
        for (int step = 1; step <= steps && client.field_1755 != null; step++) {
            double x = x1 + (x2 - x1) * step / steps;
            double y = y1 + (y2 - y1) * step / steps;
            client.field_1755.method_25403(x, y, 0, x - lastX, y - lastY);
            lastX = x;
            lastY = y;
        }
        if (client.field_1755 != null) {
            client.field_1755.method_25406(x2, y2, 0);
        }
        mouseX = x2;
        mouseY = y2;
    }

    private void look(String what) {
        switch (what) {
            case "entity" -> {
                class_1297 target = client.field_1687.method_18456().stream().filter(player -> player != client.field_1724).findFirst().orElse(null);
                client.field_1765 = target == null ? null : new class_3966(target);
                out.accept(target == null ? "No entity to look at" : "Looking at " + target.method_5477().getString());
            }
            case "block" -> {
                client.field_1765 = new class_3965(new class_2338(0, -1, 2));
                out.accept("Looking at the block at 0,-1,2");
            }
            default -> {
                client.field_1765 = null;
                out.accept("Looking at the air");
            }
        }
    }

    /** What the open screen draws, or each player as drawn, then the tab list. */
    public List<String> render() {
        class_332 context = new class_332();
        if (client.field_1755 != null) {
            client.field_1755.method_25394(context, (int) mouseX, (int) mouseY, 0.0F);
            return context.drawn();
        }
        List<String> lines = new ArrayList<>();
        for (class_742 player : client.field_1687.method_18456()) {
            class_4597 vertexConsumers = new class_4597();
            class_898.get().method_3954(player, 0, 0, 0, 0, 1.0F, new class_4587(), vertexConsumers, 15728880);
            if (player instanceof class_746 local) {
                var renderer = class_898.get().method_3953(local);
                if (local.method_6068() == class_1306.field_6183) {
                    renderer.method_4220(new class_4587(), vertexConsumers, 15728880, local);
                } else {
                    renderer.method_4221(new class_4587(), vertexConsumers, 15728880, local);
                }
            }
            lines.addAll(vertexConsumers.drawn());
            lines.add("pose " + player.method_18376() + (player.method_5681() ? " (swimming)" : "") + (player.method_5624() ? " (sprinting)" : "")
                    + String.format(" position %.2f %.2f %.2f", player.method_23317(), player.method_23318(), player.method_23321()));
            class_3222 serverPlayer = server.method_3760().method_14602(player.method_5667());
            if (serverPlayer != null) {
                StringBuilder modifiers = new StringBuilder();
                for (class_1322 modifier : serverPlayer.method_5996(class_5134.field_23719).method_6195()) {
                    modifiers.append(' ').append(modifier.id()).append('=').append(String.format("%.4f", modifier.value()));
                }
                lines.add(String.format("server: pose %s scale height %.3f width %.3f reach %.3f speed %.4f%s", serverPlayer.method_18376(),
                        ScaleTypes.HEIGHT.getScaleData(serverPlayer).getScale(), ScaleTypes.WIDTH.getScaleData(serverPlayer).getScale(),
                        ScaleTypes.REACH.getScaleData(serverPlayer).getScale(), serverPlayer.method_5996(class_5134.field_23719).method_6194(),
                        modifiers.length() == 0 ? " no speed modifier" : " modifiers" + modifiers));
            }
        }
        new class_355(client).method_1919(context, client.method_22683().method_4486());
        context.drawn().forEach(line -> lines.add("tab list: " + line));
        return lines;
    }
}
