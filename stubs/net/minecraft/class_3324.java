// Stand-in for Minecraft 1.21.1's PlayerManager (intermediary class_3324): the online players,
// their joins, leaves and respawns, with the Fabric events the game fires for them.
package net.minecraft;

import com.mojang.authlib.GameProfile;

import java.util.List;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;

import net.fabricmc.fabric.api.entity.event.v1.ServerPlayerEvents;
import net.fabricmc.fabric.api.networking.v1.ServerPlayConnectionEvents;
import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.minecraft.server.MinecraftServer;

public class class_3324 {
    private final MinecraftServer server;
    private final List<class_3222> players = new CopyOnWriteArrayList<>();

    public class_3324(MinecraftServer server) {
        this.server = server;
    }

    public List<class_3222> method_14571() {
        return players;
    }

    public class_3222 method_14602(UUID uuid) {
        return players.stream().filter(player -> player.method_5667().equals(uuid)).findFirst().orElse(null);
    }

    public class_3222 method_14566(String name) {
        return players.stream().filter(player -> player.method_7334().getName().equalsIgnoreCase(name)).findFirst().orElse(null);
    }

    /**
     * Adds a player whose client declared the given payload channels, tells every client about it
     * and fires the join event once it is ready to play.
     */
    public class_3222 connect(GameProfile profile, class_2535 connection, Set<class_2960> clientChannels, boolean recording, int permissionLevel) {
        class_3222 player = new class_3222(server, server.method_30002(), profile, permissionLevel);
        class_3244 handler = new class_3244(server, connection, player, clientChannels, recording);
        player.field_13987 = handler;
        for (class_3222 other : players) {
            connection.vanillaToClient.add(client -> client.onPlayerAdded(other.method_7334()));
        }
        players.add(player);
        for (class_3222 receiver : players) {
            receiver.field_13987.method_48106().vanillaToClient.add(client -> client.onPlayerAdded(profile));
        }
        server.log(profile.getName() + " joined the game");
        ServerPlayConnectionEvents.JOIN.invoker().onPlayReady(handler, payload -> ServerPlayNetworking.send(handler.method_32311(), payload), server);
        return player;
    }

    public void remove(class_3222 player) {
        if (!players.remove(player)) {
            return;
        }
        ServerPlayConnectionEvents.DISCONNECT.invoker().onPlayDisconnect(player.field_13987, server);
        for (class_3222 receiver : players) {
            receiver.field_13987.method_48106().vanillaToClient.add(client -> client.onPlayerRemoved(player.method_5667()));
        }
        server.log(player.method_7334().getName() + " left the game");
    }

    /** Replaces the player with a new entity, as after death, and fires AFTER_RESPAWN. */
    public class_3222 method_14556(class_3222 player, boolean alive) {
        class_3222 respawned = new class_3222(server, server.method_30002(), player.method_7334(), player.permissionLevel());
        respawned.field_13987 = player.field_13987;
        player.field_13987.field_14140 = respawned;
        players.set(players.indexOf(player), respawned);
        ServerPlayerEvents.AFTER_RESPAWN.invoker().afterRespawn(player, respawned, alive);
        return respawned;
    }
}
