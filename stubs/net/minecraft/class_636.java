// Stand-in for Minecraft 1.21.1's ClientPlayerInteractionManager (intermediary class_636): attacks
// and uses from the local player. Fabric's callbacks fire here first (a refusal is printed and
// nothing is sent), then the action goes to the server, which fires them again.
package net.minecraft;

import net.fabricmc.fabric.api.event.player.AttackEntityCallback;
import net.fabricmc.fabric.api.event.player.UseBlockCallback;
import net.fabricmc.fabric.api.event.player.UseEntityCallback;
import net.fabricmc.fabric.api.event.player.UseItemCallback;

public class class_636 {
    private final class_310 client;
    private boolean breakingBlock;

    public class_636(class_310 client) {
        this.client = client;
    }

    private class_2535 connection() {
        return client.method_1562().connection();
    }

    public void method_2918(class_1657 player, class_1297 target) {
        class_1269 result = AttackEntityCallback.EVENT.invoker().interact(player, player.method_37908(), class_1268.field_5808, target, null);
        if (result != class_1269.field_5811) {
            refused(result, player, "attack " + target.method_5477().getString());
            return;
        }
        connection().vanillaToServer.add(handler -> handler.onAttackEntity(target.method_5667()));
    }

    public class_1269 method_2905(class_1657 player, class_1297 entity, class_1268 hand) {
        class_1269 result = UseEntityCallback.EVENT.invoker().interact(player, player.method_37908(), hand, entity, null);
        if (result != class_1269.field_5811) {
            refused(result, player, "use " + entity.method_5477().getString() + " with " + hand);
            return result;
        }
        connection().vanillaToServer.add(handler -> handler.onUseEntity(entity.method_5667(), hand));
        return class_1269.field_5811;
    }

    public class_1269 method_2896(class_746 player, class_1268 hand, class_3965 hitResult) {
        class_1269 result = UseBlockCallback.EVENT.invoker().interact(player, player.method_37908(), hand, hitResult);
        if (result != class_1269.field_5811) {
            refused(result, player, "use the block at " + hitResult.method_17777() + " with " + hand);
            return result;
        }
        connection().vanillaToServer.add(handler -> handler.onUseBlock(hitResult, hand));
        // Gives PASS once sent, where Minecraft returns the outcome of using the block on the
        // client.
        return class_1269.field_5811;
    }

    public class_1269 method_2919(class_1657 player, class_1268 hand) {
        class_1271<class_1799> result = UseItemCallback.EVENT.invoker().interact(player, player.method_37908(), hand);
        if (result.method_5467() != class_1269.field_5811) {
            refused(result.method_5467(), player, "use " + player.method_5998(hand) + " in " + hand);
            return result.method_5467();
        }
        connection().vanillaToServer.add(handler -> handler.onUseItem(hand));
        return class_1269.field_5811;
    }

    /** Blocks break at once here: the break goes straight to the server. */
    public boolean method_2910(class_2338 pos) {
        // True for any position here, with none of Minecraft's checks on the block or the held
        // item.
        breakingBlock = true;
        connection().vanillaToServer.add(handler -> handler.onBreakBlock(pos));
        return true;
    }

    private void refused(class_1269 result, class_1657 player, String action) {
        if (result == class_1269.field_5814) {
            client.log("[client] " + player.method_7334().getName() + " could not " + action);
        }
    }

    public void method_2925() {
        // Only the flag is cleared here; Minecraft also tells the server that the breaking was
        // aborted.
        breakingBlock = false;
    }

    public boolean isBreakingBlock() {
        return breakingBlock;
    }
}
