/*
 * Persistent server state mapping player uuids to nonzero removed-parts masks. It is saved as an
 * NBT compound under the key players, with one int per uuid string. setMask skips unchanged
 * values, drops zero masks and marks the state dirty so the change is written out.
 */
package net.selderia.bodyparts;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.minecraft.class_18;
import net.minecraft.class_2487;
import net.minecraft.class_4284;
import net.minecraft.class_7225;
import net.selderia.SeldeRiaMod;

public final class BodyPartState extends class_18 {
    private static final String DATA_KEY = "players";
    /**
     * Pairs the constructor for a fresh state with fromNbt for loading; BodyPartManager passes it
     * to the state lookup.
     */
    public static final class_18.class_8645<BodyPartState> TYPE =
            new class_18.class_8645<>(BodyPartState::new, BodyPartState::fromNbt, class_4284.field_19212);

    private final Map<UUID, Integer> removedParts = new HashMap<>();

    private static BodyPartState fromNbt(class_2487 nbt, class_7225.class_7874 registryLookup) {
        BodyPartState state = new BodyPartState();
        class_2487 players = nbt.method_10562(DATA_KEY);
        // A key that fails to parse as a uuid is logged and skipped instead of failing the whole
        // load, and zero masks are dropped so the map keeps only players who are missing a limb.
        for (String uuidString : players.method_10541()) {
            try {
                int mask = players.method_10550(uuidString);
                if (mask != 0) {
                    state.removedParts.put(UUID.fromString(uuidString), mask);
                }
            } catch (IllegalArgumentException exception) {
                SeldeRiaMod.LOGGER.warn("UUID invalide dans les donnees des membres: {}", uuidString);
            }
        }
        return state;
    }

    @Override
    public class_2487 method_75(class_2487 nbt, class_7225.class_7874 registryLookup) {
        class_2487 players = new class_2487();
        removedParts.forEach((uuid, mask) -> players.method_10569(uuid.toString(), mask));
        nbt.method_10566(DATA_KEY, players);
        return nbt;
    }

    public int getMask(UUID playerUuid) {
        return removedParts.getOrDefault(playerUuid, 0);
    }

    public Map<UUID, Integer> getAllMasks() {
        // Returns an immutable copy, so callers such as the join handler cannot change the state
        // and do not see later updates.
        return Map.copyOf(removedParts);
    }

    public void setMask(UUID playerUuid, int mask) {
        // An unchanged mask returns early without marking the state dirty; resetting a player who
        // has no entry reads 0 and does nothing.
        if (getMask(playerUuid) == mask) {
            return;
        }
        if (mask == 0) {
            removedParts.remove(playerUuid);
        } else {
            removedParts.put(playerUuid, mask);
        }
        method_80();
    }
}
