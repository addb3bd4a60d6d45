/*
 * Common entry point that registers items and the item group, loads the configuration, and then
 * registers commands, skin and body-part networking, and the body-part interaction rules, in the
 * order written.
 */
package net.selderia;

import java.io.IOException;

import net.fabricmc.api.ModInitializer;
import net.selderia.bodyparts.BodyPartCommand;
import net.selderia.bodyparts.BodyPartNetworking;
import net.selderia.bodyparts.BodyPartRules;
import net.selderia.config.SeldeRiaConfig;
import net.selderia.config.SeldeRiaConfigCommand;
import net.selderia.item.ModItems;
import net.selderia.skin.SkinCommand;
import net.selderia.skin.SkinJoinHandler;
import net.selderia.skin.SkinNetworking;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class SeldeRiaMod implements ModInitializer {
    /**
     * Used as the logger name and as the namespace of payload identifiers such as the body-part
     * channel.
     */
    public static final String MOD_ID = "multi-skin";

    public static final Logger LOGGER = LoggerFactory.getLogger(MOD_ID);

    @Override
    public void onInitialize() {
        ModItems.registerModItems();
        ModGroups.registerGroups();
        // A configuration load failure is only logged, so initialization goes on and every
        // registration after it still runs.
        try {
            SeldeRiaConfig.load();
        } catch (IOException exception) {
            LOGGER.error("Impossible de charger la configuration Multi-Skin.", exception);
        }
        SeldeRiaConfigCommand.register();
        SkinCommand.register();
        SkinNetworking.initialize();
        SkinJoinHandler.initialize();
        BodyPartCommand.register();
        BodyPartNetworking.initialize();
        BodyPartRules.initialize();
    }
}
