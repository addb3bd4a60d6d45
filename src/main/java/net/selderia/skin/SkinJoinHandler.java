/*
 * Registers join and respawn listeners that restore a player's saved height and rebroadcast their
 * saved skin. When nothing is saved, or loading fails, the size goes back to the default.
 */
package net.selderia.skin;

import net.fabricmc.fabric.api.entity.event.v1.ServerPlayerEvents;
import net.fabricmc.fabric.api.networking.v1.ServerPlayConnectionEvents;
import net.minecraft.class_3222;
import net.selderia.SeldeRiaMod;
import net.selderia.skin.size.SizeManager;

public class SkinJoinHandler {
    public static void initialize() {
        // Reapply the saved height and skin when a player joins or respawns.
        ServerPlayConnectionEvents.JOIN.register((handler, sender, server) -> {
            class_3222 joiningPlayer = handler.method_32311();

            SeldeRiaMod.LOGGER.info(
                    "{} rejoint",
                    joiningPlayer.method_5477().getString()
            );

            applySavedSize(joiningPlayer);
        });
        // Respawning produces a new player object, so the size is applied to newPlayer.
        ServerPlayerEvents.AFTER_RESPAWN.register((oldPlayer, newPlayer, alive) ->
                applySavedSize(newPlayer)
        );
    }

    /**
     * If no data is saved, the size is reset. Any exception, including a failed load or apply, is
     * logged with the player's name and also ends in a reset, so a bad saved file does not
     * interrupt joining.
     */
    private static void applySavedSize(class_3222 player) {
        try {
            SkinManager.SkinData skin = SkinManager.loadSkinData(player);
            if (skin == null) {
                SizeManager.reset(player);
                return;
            }
            SizeManager.apply(player, skin.heightCm());
            SkinNetworking.broadcastSkin(player, skin.url(), skin.model(), skin.heightCm());
        } catch (Exception exception) {
            SeldeRiaMod.LOGGER.warn(
                    "Impossible d'appliquer la taille sauvegardée de {}",
                    player.method_5477().getString(),
                    exception
            );
            SizeManager.reset(player);
        }
    }
}
