/*
 * Forces a crawling-style pose on players whose mask has both legs removed and releases it once a
 * leg is restored. Also reports whether a player holds the crutch in a hand whose arm is still
 * present.
 */
package net.selderia.bodyparts;

import java.util.Collections;
import java.util.Map;
import java.util.WeakHashMap;

import net.minecraft.class_1268;
import net.minecraft.class_1657;
import net.minecraft.class_4050;
import net.selderia.item.ModItems;

public final class BodyPartMovement {
    // Players whose crawling pose was forced because both legs are removed.
    private static final Map<class_1657, Boolean> FORCED_CRAWLING =
            Collections.synchronizedMap(new WeakHashMap<>());

    private BodyPartMovement() {
    }

    public static void updatePose(class_1657 player, int mask) {
        if (BodyPart.hasNoLegs(mask)) {
            FORCED_CRAWLING.put(player, Boolean.TRUE);
            player.method_5796(true);
            // The pose is set only when it differs from the current one.
            if (player.method_18376() != class_4050.field_18079) {
                player.method_18380(class_4050.field_18079);
            }
        } else if (FORCED_CRAWLING.remove(player) != null && !player.method_5799()) {
            player.method_5796(false);
            player.method_18380(class_4050.field_18076);
        }
    }

    public static boolean hasCrutchInUsableHand(class_1657 player, int mask) {
        // Checks every hand; a crutch held in a hand whose arm is removed does not count.
        for (class_1268 hand : class_1268.values()) {
            if (player.method_5998(hand).method_31574(ModItems.CRUTCH)
                    && !BodyPart.isHandArmRemoved(mask, player.method_6068(), hand)) {
                return true;
            }
        }
        return false;
    }
}
