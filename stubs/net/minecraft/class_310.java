// Stand-in for Minecraft 1.21.1's MinecraftClient (intermediary class_310): the client with its
// run directory, options, screen, player, world, textures and task queue; the game calls tick once
// per tick.
package net.minecraft;

import com.mojang.authlib.GameProfile;

import java.io.File;
import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.function.Consumer;

import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayConnectionEvents;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;

public class class_310 {
    private static class_310 instance;

    public final File field_1697;
    public final class_315 field_1690;
    public final class_309 field_1774 = new class_309(this);
    public final class_636 field_1761 = new class_636(this);
    public class_746 field_1724;
    public class_638 field_1687;
    public class_437 field_1755;
    public class_239 field_1765;
    private final class_1060 textureManager = new class_1060();
    private final Queue<Runnable> tasks = new ConcurrentLinkedQueue<>();
    private final Consumer<String> log;
    private class_634 networkHandler;
    private Thread thread = Thread.currentThread();

    public class_310(File runDirectory, Consumer<String> log) {
        this.field_1697 = runDirectory;
        this.field_1690 = new class_315(runDirectory);
        this.log = log;
        instance = this;
    }

    public static class_310 method_1551() {
        return instance;
    }

    public class_634 method_1562() {
        return networkHandler;
    }

    public class_1060 method_1531() {
        return textureManager;
    }

    public class_1041 method_22683() {
        return class_1041.get();
    }

    /** Runs the task now on the client thread, otherwise on the next tick. */
    public void execute(Runnable task) {
        if (Thread.currentThread() == thread) {
            task.run();
        } else {
            tasks.add(task);
        }
    }

    public void method_1507(class_437 screen) {
        field_1755 = screen;
        if (screen != null) {
            screen.method_25423(this, method_22683().method_4486(), method_22683().method_4502());
        }
    }

    public void addChatMessage(class_2561 message) {
        log.accept("[Chat] " + message);
    }

    /** Prints a line about what the client did outside the chat (a refusal, a sound, the clipboard). */
    public void log(String line) {
        log.accept(line);
    }

    /** Joins the server over the connection, declaring the payloads this client receives. */
    public void connect(class_2535 connection, GameProfile profile) {
        field_1687 = new class_638();
        networkHandler = new class_634(this, connection);
        field_1724 = new class_746(this, field_1687, networkHandler, profile);
        field_1687.method_18456().add(field_1724);
        ClientPlayConnectionEvents.JOIN.invoker().onPlayReady(networkHandler, ClientPlayNetworking::send, this);
    }

    public void disconnect() {
        if (networkHandler != null) {
            ClientPlayConnectionEvents.DISCONNECT.invoker().onPlayDisconnect(networkHandler, this);
        }
        networkHandler = null;
        field_1724 = null;
        field_1687 = null;
    }

    /** Attacks what the crosshair is on; false when nothing is hit. */
    private boolean method_1536() {
        if (field_1724 == null) {
            return false;
        }
        if (field_1765 instanceof class_3966 entityHit) {
            field_1761.method_2918(field_1724, entityHit.method_17782());
            return true;
        }
        if (field_1765 instanceof class_3965 blockHit) {
            return field_1761.method_2910(blockHit.method_17777());
        }
        return false;
    }

    /**
     * Uses with each hand in turn until one succeeds: the entity or block under the crosshair,
     * then the held item (an empty hand uses nothing); a refused entity use goes on to the item
     * and the other hand, a refused block use stops.
     */
    private void method_1583() {
        for (class_1268 hand : class_1268.values()) {
            if (field_1765 instanceof class_3966 entityHit && field_1761.method_2905(field_1724, entityHit.method_17782(), hand) == class_1269.field_5812) {
                return;
            }
            if (field_1765 instanceof class_3965 blockHit && field_1761.method_2896(field_1724, hand, blockHit) != class_1269.field_5811) {
                return;
            }
            if (!field_1724.method_5998(hand).method_7960() && field_1761.method_2919(field_1724, hand) == class_1269.field_5812) {
                return;
            }
        }
    }

    public void tick() {
        thread = Thread.currentThread();
        for (Runnable task; (task = tasks.poll()) != null; ) {
            task.run();
        }
        if (networkHandler != null) {
            networkHandler.tick();
        }
        if (field_1755 == null && field_1724 != null) {
            while (field_1690.field_1886.method_1436()) {
                method_1536();
            }
            while (field_1690.field_1904.method_1436()) {
                method_1583();
            }
        }
        if (field_1724 != null) {
            field_1724.method_5773();
            class_746 player = field_1724;
            networkHandler.connection().vanillaToServer.add(handler -> handler.onPlayerMove(player));
        }
        ClientTickEvents.END_CLIENT_TICK.invoker().onEndTick(this);
    }
}
