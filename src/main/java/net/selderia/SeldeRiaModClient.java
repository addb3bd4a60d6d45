/*
 * Client entry point that initializes the skin and body-part client features. At the end of every
 * client tick it updates the keybinds and opens the skin screen when the menu key was pressed.
 */
package net.selderia;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.minecraft.class_310;
import net.selderia.bodyparts.BodyPartClient;
import net.selderia.skin.SkinClient;
import net.selderia.skin.screen.SkinKeybinds;
import net.selderia.skin.screen.SkinLibrary;
import net.selderia.skin.screen.SkinScreen;

public class SeldeRiaModClient implements ClientModInitializer {
    @Override
    public void onInitializeClient() {
        SkinClient.initialize();
        BodyPartClient.initialize();
        SkinLibrary.initialize();
        SkinKeybinds.initialize();
        SkinScreen.initialize();
        ClientTickEvents.END_CLIENT_TICK.register(SeldeRiaModClient::tick);
    }

    private static void tick(class_310 client) {
        SkinKeybinds.tick(client);
        // Drains every queued press in a loop; the screen opens only when no other screen is
        // shown, so extra presses are consumed without effect.
        while (SkinKeybinds.OPEN_MENU.method_1436()) {
            if (client.field_1755 == null) {
                client.method_1507(new SkinScreen());
            }
        }
    }
}
