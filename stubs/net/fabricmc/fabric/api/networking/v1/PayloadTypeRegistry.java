// Stand-in for Fabric API's PayloadTypeRegistry: the codec of each payload id, one registry per
// direction.
package net.fabricmc.fabric.api.networking.v1;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.class_2540;
import net.minecraft.class_2960;
import net.minecraft.class_8710;
import net.minecraft.class_9139;

/**
 * Only play-phase registries exist here, unlike Fabric API, which also has configuration-phase
 * ones.
 */
public final class PayloadTypeRegistry {
    private static final PayloadTypeRegistry PLAY_S2C = new PayloadTypeRegistry();
    private static final PayloadTypeRegistry PLAY_C2S = new PayloadTypeRegistry();

    private final Map<class_2960, class_9139<? super class_2540, ? extends class_8710>> codecs = new HashMap<>();

    private PayloadTypeRegistry() {
    }

    public static PayloadTypeRegistry playS2C() {
        return PLAY_S2C;
    }

    public static PayloadTypeRegistry playC2S() {
        return PLAY_C2S;
    }

    /**
     * This returns nothing here, while Fabric API's register returns the payload type.
     */
    public synchronized <T extends class_8710> void register(class_8710.class_9154<T> id, class_9139<? super class_2540, T> codec) {
        if (codecs.putIfAbsent(id.comp_2242(), codec) != null) {
            throw new IllegalArgumentException("Payload " + id.comp_2242() + " is already registered");
        }
    }

    public synchronized java.util.Set<class_2960> channels() {
        return java.util.Set.copyOf(codecs.keySet());
    }

    /** Encodes the payload with its registered codec into a fresh buffer. */
    @SuppressWarnings("unchecked")
    public byte[] encode(class_8710 payload) {
        class_9139<? super class_2540, class_8710> codec;
        synchronized (this) {
            codec = (class_9139<? super class_2540, class_8710>) codecs.get(payload.method_56479().comp_2242());
        }
        if (codec == null) {
            throw new IllegalArgumentException("Payload " + payload.method_56479().comp_2242() + " is not registered");
        }
        class_2540 buf = new class_2540();
        codec.encode(buf, payload);
        return buf.toByteArray();
    }

    /** Decodes bytes with the channel's codec; every byte must be read. */
    public class_8710 decode(class_2960 channel, byte[] data) {
        class_9139<? super class_2540, ? extends class_8710> codec;
        synchronized (this) {
            codec = codecs.get(channel);
        }
        class_2540 buf = new class_2540(data);
        class_8710 payload = codec.decode(buf);
        if (buf.readableBytes() != 0) {
            throw new IllegalStateException(buf.readableBytes() + " extra bytes after payload " + channel);
        }
        return payload;
    }
}
