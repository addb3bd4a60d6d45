// Stand-in for Minecraft 1.21.1's ServerPlayerEntity (intermediary class_3222): a player on the
// integrated server, ticked by the server, its position following what its client reports.
package net.minecraft;

import com.mojang.authlib.GameProfile;

import net.minecraft.server.MinecraftServer;

public class class_3222 extends class_1657 {
    private final MinecraftServer server;
    private final int permissionLevel;
    public class_3244 field_13987;

    public class_3222(MinecraftServer server, class_3218 world, GameProfile profile, int permissionLevel) {
        super(world, profile);
        this.server = server;
        this.permissionLevel = permissionLevel;
    }

    @Override
    public MinecraftServer method_5682() {
        return server;
    }

    @Override
    public void method_5773() {
        super.method_5773();
    }

    @Override
    protected boolean method_5787() {
        return false;
    }

    public int permissionLevel() {
        return permissionLevel;
    }

    /** The source for commands this player types, its feedback sent back as chat. */
    public class_2168 method_5671() {
        return new class_2168(server, this, permissionLevel, message -> method_7353(message, false));
    }

    @Override
    public void method_7353(class_2561 message, boolean overlay) {
        if (field_13987 != null) {
            field_13987.sendMessage(message);
        }
    }
}
