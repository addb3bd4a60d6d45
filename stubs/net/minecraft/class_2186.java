// Stand-in for Minecraft 1.21.1's EntityArgumentType (intermediary class_2186): the players
// argument.
package net.minecraft;

import com.mojang.brigadier.StringReader;
import com.mojang.brigadier.arguments.ArgumentType;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.exceptions.SimpleCommandExceptionType;

import java.util.Collection;

public class class_2186 implements ArgumentType<class_2300> {
    private static final SimpleCommandExceptionType INVALID = new SimpleCommandExceptionType("Invalid name or UUID");

    public static class_2186 method_9308() {
        return new class_2186();
    }

    public static Collection<class_3222> method_9312(CommandContext<class_2168> context, String name) throws CommandSyntaxException {
        return context.getArgument(name, class_2300.class).method_9813(context.getSource());
    }

    @Override
    public class_2300 parse(StringReader reader) throws CommandSyntaxException {
        String selector = reader.readUnquotedString();
        // Only a bare name or @a, @s or @p passes; Minecraft also takes @r, bracketed selector
        // arguments and UUIDs.
        if (selector.isEmpty() || (selector.startsWith("@") && !selector.matches("@[asp]"))) {
            throw INVALID.create();
        }
        return new class_2300(selector);
    }
}
