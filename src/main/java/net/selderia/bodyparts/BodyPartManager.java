/*
 * Static access layer that reads and writes players' removed-parts masks in the server's
 * BodyPartState. Every call fetches that state through getState rather than caching it.
 */
package net.selderia.bodyparts;

import java.util.Map;
import java.util.Objects;
import java.util.UUID;

import net.minecraft.class_3222;
import net.minecraft.server.MinecraftServer;

/**
 * All masks live in one persistent state named "selderia_body_parts", attached to
 * server.method_30002().
 */
public final class BodyPartManager {
    private BodyPartManager() {
    }

    public static Map<UUID, Integer> getAllMasks(MinecraftServer server) {
        return getState(server).getAllMasks();
    }

    public static int getMask(class_3222 player) {
        // requireNonNull throws at once if the player has no server reference, instead of failing
        // later inside the state lookup.
        return getState(Objects.requireNonNull(player.method_5682())).getMask(player.method_5667());
    }

    public static int setPartRemoved(class_3222 player, BodyPart part, boolean removed) {
        BodyPartState state = getState(Objects.requireNonNull(player.method_5682()));
        int oldMask = state.getMask(player.method_5667());
        // Changes only the part's bit: setting LEFT_ARM on mask 5 gives 7, and clearing RIGHT_ARM
        // from 5 gives 4.
        int newMask = removed ? (oldMask | part.mask()) : (oldMask & ~part.mask());
        state.setMask(player.method_5667(), newMask);
        return newMask;
    }

    public static void setMask(class_3222 player, int mask) {
        // Drops anything above the four limb bits before storing, so 0x1F is stored as 15.
        getState(Objects.requireNonNull(player.method_5682())).setMask(player.method_5667(), mask & 0xF);
    }

    public static void reset(class_3222 player) {
        getState(Objects.requireNonNull(player.method_5682())).setMask(player.method_5667(), 0);
    }

    private static BodyPartState getState(MinecraftServer server) {
        return server.method_30002().method_17983().method_17924(BodyPartState.TYPE, "selderia_body_parts");
    }
}
