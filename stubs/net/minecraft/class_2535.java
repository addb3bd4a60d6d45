// Stand-in for Minecraft 1.21.1's ClientConnection (intermediary class_2535): the link between
// one client and the server. Custom payloads cross it as encoded bytes and the game's own packets
// as actions on the other side's network handler; each side drains its inbound queues on its tick.
package net.minecraft;

import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.function.Consumer;

public class class_2535 {
    public final Queue<Packet> toServer = new ConcurrentLinkedQueue<>();
    public final Queue<Packet> toClient = new ConcurrentLinkedQueue<>();
    public final Queue<Consumer<class_3244>> vanillaToServer = new ConcurrentLinkedQueue<>();
    public final Queue<Consumer<class_634>> vanillaToClient = new ConcurrentLinkedQueue<>();

    public record Packet(class_2960 channel, byte[] data) {
    }
}
