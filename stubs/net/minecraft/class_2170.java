// Stand-in for Minecraft 1.21.1's CommandManager (intermediary class_2170): the server's command
// dispatcher, filled through Fabric's CommandRegistrationCallback, plus /kill (respawns the player)
// and /give <players> <item> (puts one item in the main hand, on the server and on the clients).
package net.minecraft;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.arguments.ArgumentType;
import com.mojang.brigadier.arguments.StringArgumentType;
import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.builder.RequiredArgumentBuilder;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.exceptions.DynamicCommandExceptionType;

import net.fabricmc.fabric.api.command.v2.CommandRegistrationCallback;

public class class_2170 {
    private static final DynamicCommandExceptionType UNKNOWN_ITEM = new DynamicCommandExceptionType(id -> "Unknown item '" + id + "'");
    private final CommandDispatcher<class_2168> dispatcher = new CommandDispatcher<>();

    public class_2170(class_5364 environment) {
        // Any source may run /kill here, and a source that is not a player gets 0; Minecraft's
        // /kill needs permission level 2 and takes optional targets.
        dispatcher.register(method_9247("kill").executes(context -> {
            class_3222 player = context.getSource().method_44023();
            if (player == null) {
                return 0;
            }
            context.getSource().method_9211().method_3760().method_14556(player, false);
            return 1;
        }));
        dispatcher.register(method_9247("give").requires(source -> source.method_9259(2))
                .then(method_9244("targets", class_2186.method_9308())
                        .then(method_9244("item", StringArgumentType.greedyString()).executes(context -> {
                            class_2960 id = class_2960.method_60654(StringArgumentType.getString(context, "item").trim());
                            class_1792 item = class_7923.field_41178.method_10223(id);
                            if (item == null) {
                                throw UNKNOWN_ITEM.create(id);
                            }
                            var players = class_2186.method_9312(context, "targets");
                            for (class_3222 player : players) {
                                // Replaces whatever each target holds in the main hand, with no
                                // count argument; Minecraft's /give takes a count and puts the
                                // stack into the inventory.
                                player.method_6122(class_1268.field_5808, new class_1799(item));
                                for (class_3222 receiver : context.getSource().method_9211().method_3760().method_14571()) {
                                    receiver.field_13987.method_48106().vanillaToClient.add(client -> client.onHeldItem(player.method_5667(), new class_1799(item)));
                                }
                            }
                            context.getSource().method_9226(() -> class_2561.method_43470("Gave 1 [" + id + "] to "
                                    + (players.size() == 1 ? players.iterator().next().method_5477().getString() : players.size() + " players")), true);
                            return players.size();
                        }))));
        // Only /kill and /give are in the dispatcher before the Fabric callback, where Minecraft's
        // manager registers every vanilla command.
        CommandRegistrationCallback.EVENT.invoker().register(dispatcher, new class_7157() {
        }, environment);
    }

    public static LiteralArgumentBuilder<class_2168> method_9247(String literal) {
        return LiteralArgumentBuilder.literal(literal);
    }

    public static <T> RequiredArgumentBuilder<class_2168, T> method_9244(String name, ArgumentType<T> type) {
        return RequiredArgumentBuilder.argument(name, type);
    }

    public CommandDispatcher<class_2168> method_9235() {
        return dispatcher;
    }

    /** Runs a command line (a leading slash is dropped); errors go back to the source in red. */
    public void method_44252(class_2168 source, String command) {
        String input = command.startsWith("/") ? command.substring(1) : command;
        try {
            dispatcher.execute(input, source);
        } catch (CommandSyntaxException exception) {
            source.method_9213(class_2561.method_43470(exception.getMessage()));
        } catch (RuntimeException exception) {
            exception.printStackTrace();
            source.method_9213(class_2561.method_43470("An unexpected error occurred trying to execute that command"));
        }
    }

    public enum class_5364 {
        field_25419,
        field_25421,
        field_25420
    }
}
