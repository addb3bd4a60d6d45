// Stand-in for Minecraft 1.21.1's ServerWorld (intermediary class_3218): the overworld of the
// integrated server, with its persistent states.
package net.minecraft;

import java.nio.file.Path;

import net.minecraft.server.MinecraftServer;

public class class_3218 extends class_1937 {
    private final MinecraftServer server;
    private final class_26 persistentStateManager;

    public class_3218(MinecraftServer server, Path worldDirectory) {
        this.server = server;
        this.persistentStateManager = new class_26(worldDirectory.resolve("data"));
    }

    @Override
    public boolean method_8608() {
        return false;
    }

    public MinecraftServer method_8503() {
        return server;
    }

    public class_26 method_17983() {
        return persistentStateManager;
    }
}
