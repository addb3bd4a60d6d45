// Stand-in for Minecraft 1.21.1's ClientPlayNetworkHandler (intermediary class_634): the client
// end of the connection, with the tab list; it handles what the server sent on each client tick.
package net.minecraft;

import com.mojang.authlib.GameProfile;

import java.util.Collection;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Consumer;

import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;

public class class_634 {
    private final class_310 client;
    private final class_2535 connection;
    private final Map<UUID, class_640> playerList = new ConcurrentHashMap<>();

    public class_634(class_310 client, class_2535 connection) {
        this.client = client;
        this.connection = connection;
    }

    public class_2535 connection() {
        return connection;
    }

    public Collection<class_640> method_2880() {
        return playerList.values();
    }

    public class_640 method_2871(UUID uuid) {
        return playerList.get(uuid);
    }

    public void tick() {
        for (Consumer<class_634> packet; (packet = connection.vanillaToClient.poll()) != null; ) {
            packet.accept(this);
        }
        for (class_2535.Packet packet; (packet = connection.toClient.poll()) != null; ) {
            ClientPlayNetworking.receive(client, packet);
        }
    }

    public void method_45730(String command) {
        connection.vanillaToServer.add(handler -> handler.onCommand(command));
    }

    public void onGameMessage(class_2561 message) {
        client.addChatMessage(message);
    }

    /** A player's main-hand item changed (the client's inventory or another player's equipment). */
    public void onHeldItem(UUID uuid, class_1799 stack) {
        client.field_1687.method_18456().stream().filter(player -> player.method_5667().equals(uuid))
                .forEach(player -> player.method_6122(class_1268.field_5808, stack));
    }

    /** A player joined: a tab-list entry and, for another player, its entity in the world. */
    public void onPlayerAdded(GameProfile profile) {
        playerList.put(profile.getId(), new class_640(profile));
        if (client.field_1724 != null && !client.field_1724.method_5667().equals(profile.getId())) {
            client.field_1687.method_18456().add(new class_745(client.field_1687, profile));
        }
    }

    public void onPlayerRemoved(UUID uuid) {
        playerList.remove(uuid);
        client.field_1687.method_18456().removeIf(player -> player.method_5667().equals(uuid));
    }
}
