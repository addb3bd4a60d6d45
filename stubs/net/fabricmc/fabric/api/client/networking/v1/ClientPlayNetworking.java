// Stand-in for Fabric API's ClientPlayNetworking: payload receivers on the client and sending to
// the server through the registered codecs.
package net.fabricmc.fabric.api.client.networking.v1;

import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import net.fabricmc.fabric.api.networking.v1.PacketSender;
import net.fabricmc.fabric.api.networking.v1.PayloadTypeRegistry;
import net.minecraft.class_2535;
import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.minecraft.class_634;
import net.minecraft.class_746;
import net.minecraft.class_8710;

/**
 * Receivers are global only here, while Fabric API also offers per-connection receivers,
 * unregistering and canSend.
 */
public final class ClientPlayNetworking {
    private static final Map<class_2960, PlayPayloadHandler<?>> RECEIVERS = new ConcurrentHashMap<>();

    private ClientPlayNetworking() {
    }

    public static <T extends class_8710> boolean registerGlobalReceiver(class_8710.class_9154<T> type, PlayPayloadHandler<T> handler) {
        return RECEIVERS.putIfAbsent(type.comp_2242(), handler) == null;
    }

    public static Set<class_2960> getGlobalReceivers() {
        return Set.copyOf(RECEIVERS.keySet());
    }

    public static void send(class_8710 payload) {
        class_634 handler = class_310.method_1551().method_1562();
        if (handler == null) {
            throw new IllegalStateException("Cannot send packets when not in game!");
        }
        byte[] data = PayloadTypeRegistry.playC2S().encode(payload);
        handler.connection().toServer.add(new class_2535.Packet(payload.method_56479().comp_2242(), data));
    }

    /** Called by the client's network handler for each payload the server sent. */
    @SuppressWarnings("unchecked")
    public static void receive(class_310 client, class_2535.Packet packet) {
        PlayPayloadHandler<class_8710> handler = (PlayPayloadHandler<class_8710>) RECEIVERS.get(packet.channel());
        if (handler == null) {
            return;
        }
        class_8710 payload = PayloadTypeRegistry.playS2C().decode(packet.channel(), packet.data());
        // The handler runs on whatever thread calls receive, while Fabric API runs play payload
        // handlers on the client thread.
        handler.receive(payload, new Context() {
            @Override
            public class_310 client() {
                return client;
            }

            @Override
            public class_746 player() {
                return client.field_1724;
            }

            @Override
            public PacketSender responseSender() {
                return ClientPlayNetworking::send;
            }
        });
    }

    public interface PlayPayloadHandler<T extends class_8710> {
        void receive(T payload, Context context);
    }

    public interface Context {
        class_310 client();

        class_746 player();

        PacketSender responseSender();
    }
}
