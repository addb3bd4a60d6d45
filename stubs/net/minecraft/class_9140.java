// Stand-in for Minecraft 1.21.1's PacketDecoder (intermediary class_9140).
package net.minecraft;

@FunctionalInterface
public interface class_9140<B, V> {
    V decode(B buf);
}
