// Stand-in for Minecraft 1.21.1's MinecraftServer: the integrated server with one overworld, its
// players, commands and a task queue; the game calls method_3748 once per tick.
package net.minecraft.server;

import java.nio.file.Path;
import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.function.Consumer;

import net.minecraft.class_2170;
import net.minecraft.class_2561;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_3324;

public class MinecraftServer {
    private final Queue<Runnable> tasks = new ConcurrentLinkedQueue<>();
    private final class_3218 overworld;
    private final class_3324 playerManager = new class_3324(this);
    private final class_2170 commandManager;
    private final Consumer<String> log;
    private Thread thread = Thread.currentThread();

    public MinecraftServer(Path worldDirectory, Consumer<String> log) {
        this.log = log;
        this.overworld = new class_3218(this, worldDirectory);
        this.commandManager = new class_2170(class_2170.class_5364.field_25420);
    }

    public class_3324 method_3760() {
        return playerManager;
    }

    public class_3218 method_30002() {
        return overworld;
    }

    public class_2170 method_3734() {
        return commandManager;
    }

    public void log(String line) {
        log.accept(line);
    }

    /** Runs the task now on the server thread, otherwise on the next tick. */
    public void execute(Runnable task) {
        if (Thread.currentThread() == thread) {
            task.run();
        } else {
            tasks.add(task);
        }
    }

    public void method_3748() {
        thread = Thread.currentThread();
        for (Runnable task; (task = tasks.poll()) != null; ) {
            task.run();
        }
        for (class_3222 player : playerManager.method_14571()) {
            player.field_13987.tick();
        }
        for (class_3222 player : playerManager.method_14571()) {
            player.method_5773();
        }
    }

    /** Disconnects every player and saves the world's persistent states. */
    public void stop() {
        for (class_3222 player : playerManager.method_14571()) {
            playerManager.remove(player);
        }
        overworld.method_17983().method_125();
    }
}
