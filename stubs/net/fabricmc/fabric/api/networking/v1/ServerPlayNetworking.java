// Stand-in for Fabric API's ServerPlayNetworking: payload receivers on the server and sending to
// one player's client through the registered codecs.
package net.fabricmc.fabric.api.networking.v1;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.class_2535;
import net.minecraft.class_2960;
import net.minecraft.class_3222;
import net.minecraft.class_8710;
import net.minecraft.server.MinecraftServer;

/**
 * Receivers are global only here, while Fabric API also offers per-connection receivers and
 * unregistering.
 */
public final class ServerPlayNetworking {
    private static final Map<class_2960, PlayPayloadHandler<?>> RECEIVERS = new ConcurrentHashMap<>();

    private ServerPlayNetworking() {
    }

    public static <T extends class_8710> boolean registerGlobalReceiver(class_8710.class_9154<T> type, PlayPayloadHandler<T> handler) {
        return RECEIVERS.putIfAbsent(type.comp_2242(), handler) == null;
    }

    /** True when the player's client declared a receiver for this payload when it joined. */
    public static boolean canSend(class_3222 player, class_8710.class_9154<?> type) {
        return player.field_13987 != null && player.field_13987.clientChannels().contains(type.comp_2242());
    }

    public static void send(class_3222 player, class_8710 payload) {
        byte[] data = PayloadTypeRegistry.playS2C().encode(payload);
        player.field_13987.method_48106().toClient.add(new class_2535.Packet(payload.method_56479().comp_2242(), data));
    }

    /** Called by the server's network handler for each payload its client sent. */
    @SuppressWarnings("unchecked")
    public static void receive(class_3222 player, class_2535.Packet packet) {
        PlayPayloadHandler<class_8710> handler = (PlayPayloadHandler<class_8710>) RECEIVERS.get(packet.channel());
        if (handler == null) {
            return;
        }
        class_8710 payload = PayloadTypeRegistry.playC2S().decode(packet.channel(), packet.data());
        MinecraftServer server = player.method_5682();
        // The handler runs on whatever thread calls receive, while Fabric API runs play payload
        // handlers on the server thread.
        handler.receive(payload, new Context() {
            @Override
            public MinecraftServer server() {
                return server;
            }

            @Override
            public class_3222 player() {
                return player;
            }

            @Override
            public PacketSender responseSender() {
                return response -> send(player, response);
            }
        });
    }

    public interface PlayPayloadHandler<T extends class_8710> {
        void receive(T payload, Context context);
    }

    public interface Context {
        MinecraftServer server();

        class_3222 player();

        PacketSender responseSender();
    }
}
