// Stand-in for Minecraft 1.21.1's ServerPlayNetworkHandler (intermediary class_3244): the server
// end of one player's connection. For a player added with `join <name>` there is no client: what
// it is sent is decoded, recorded and printed.
package net.minecraft;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.UUID;
import java.util.function.Consumer;

import net.fabricmc.fabric.api.event.player.AttackEntityCallback;
import net.fabricmc.fabric.api.event.player.PlayerBlockBreakEvents;
import net.fabricmc.fabric.api.event.player.UseBlockCallback;
import net.fabricmc.fabric.api.event.player.UseEntityCallback;
import net.fabricmc.fabric.api.event.player.UseItemCallback;
import net.fabricmc.fabric.api.networking.v1.PayloadTypeRegistry;
import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.minecraft.server.MinecraftServer;

/**
 * Serves one player's connection: tick drains the client's queued vanilla actions into the on*
 * methods and its payloads into ServerPlayNetworking, and for a recorded player decodes outgoing
 * payloads into received and drops its queued vanilla messages. The attack, use and break handlers
 * only fire the Fabric event and log its outcome; the game would then carry out the action, which
 * never happens here.
 */
public class class_3244 {
    private final MinecraftServer server;
    private final class_2535 connection;
    private final Set<class_2960> clientChannels;
    private final boolean recording;
    private final List<Object> received = new ArrayList<>();
    public class_3222 field_14140;

    public class_3244(MinecraftServer server, class_2535 connection, class_3222 player, Set<class_2960> clientChannels, boolean recording) {
        this.server = server;
        this.connection = connection;
        this.field_14140 = player;
        this.clientChannels = clientChannels;
        this.recording = recording;
    }

    public class_3222 method_32311() {
        return field_14140;
    }

    public class_2535 method_48106() {
        return connection;
    }

    public Set<class_2960> clientChannels() {
        return clientChannels;
    }

    /** What a recorded player was sent: decoded payloads and chat texts, in order. */
    public synchronized List<Object> received() {
        return List.copyOf(received);
    }

    public void sendMessage(class_2561 message) {
        if (recording) {
            record(message);
        } else {
            connection.vanillaToClient.add(handler -> handler.onGameMessage(message));
        }
    }

    /** Handles what the client sent since the last tick. */
    public void tick() {
        for (Consumer<class_3244> packet; (packet = connection.vanillaToServer.poll()) != null; ) {
            packet.accept(this);
        }
        for (class_2535.Packet packet; (packet = connection.toServer.poll()) != null; ) {
            ServerPlayNetworking.receive(field_14140, packet);
        }
        if (recording) {
            for (class_2535.Packet packet; (packet = connection.toClient.poll()) != null; ) {
                record(PayloadTypeRegistry.playS2C().decode(packet.channel(), packet.data()));
            }
            connection.vanillaToClient.clear();
        }
    }

    private synchronized void record(Object received) {
        this.received.add(received);
        server.log("[" + field_14140.method_7334().getName() + " received] " + received);
    }

    public void onCommand(String command) {
        server.method_3734().method_44252(field_14140.method_5671(), command);
    }

    public void onAttackEntity(UUID target) {
        class_1297 entity = server.method_3760().method_14602(target);
        class_1269 result = AttackEntityCallback.EVENT.invoker().interact(field_14140, field_14140.method_37908(), class_1268.field_5808, entity, null);
        server.log(name() + (result == class_1269.field_5811 ? " attacked " + describe(entity) : " could not attack " + describe(entity)));
    }

    public void onUseEntity(UUID target, class_1268 hand) {
        class_1297 entity = server.method_3760().method_14602(target);
        class_1269 result = UseEntityCallback.EVENT.invoker().interact(field_14140, field_14140.method_37908(), hand, entity, null);
        server.log(name() + (result == class_1269.field_5811 ? " used " : " could not use ") + describe(entity) + " with " + hand);
    }

    public void onUseBlock(class_3965 hitResult, class_1268 hand) {
        class_1269 result = UseBlockCallback.EVENT.invoker().interact(field_14140, field_14140.method_37908(), hand, hitResult);
        server.log(name() + (result == class_1269.field_5811 ? " used the block at " : " could not use the block at ") + hitResult.method_17777() + " with " + hand);
    }

    public void onUseItem(class_1268 hand) {
        class_1271<class_1799> result = UseItemCallback.EVENT.invoker().interact(field_14140, field_14140.method_37908(), hand);
        server.log(name() + (result.method_5467() == class_1269.field_5811 ? " used " : " could not use ") + field_14140.method_5998(hand) + " in " + hand);
    }

    public void onBreakBlock(class_2338 pos) {
        // The event always sees a stone block state and no block entity, whatever is at pos, and
        // no AFTER or CANCELED event follows as it does in the game.
        boolean allowed = PlayerBlockBreakEvents.BEFORE.invoker().beforeBlockBreak(field_14140.method_37908(), field_14140, pos, new class_2680("stone"), null);
        server.log(name() + (allowed ? " broke the block at " : " could not break the block at ") + pos);
    }

    /** The client moves its player; the server's copy follows. */
    public void onPlayerMove(class_1297 clientPlayer) {
        field_14140.method_5814(clientPlayer.method_23317(), clientPlayer.method_23318(), clientPlayer.method_23321());
        field_14140.method_18799(clientPlayer.method_18798());
        field_14140.method_24830(clientPlayer.method_24828());
        field_14140.method_5728(clientPlayer.method_5624());
    }

    private String name() {
        return field_14140.method_7334().getName();
    }

    private static String describe(class_1297 entity) {
        return entity == null ? "nothing" : entity.method_5477().getString();
    }
}
