// Stand-in for Brigadier (com.mojang.brigadier): registers command trees and runs input against them, written for this project.
package com.mojang.brigadier;

import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.exceptions.SimpleCommandExceptionType;
import com.mojang.brigadier.tree.ArgumentCommandNode;
import com.mojang.brigadier.tree.CommandNode;
import com.mojang.brigadier.tree.LiteralCommandNode;
import com.mojang.brigadier.tree.RootCommandNode;

import java.util.LinkedHashMap;
import java.util.Map;

public class CommandDispatcher<S> {
    private static final SimpleCommandExceptionType UNKNOWN_COMMAND =
            new SimpleCommandExceptionType("Unknown command");
    private static final SimpleCommandExceptionType INCORRECT_ARGUMENT =
            new SimpleCommandExceptionType("Incorrect argument for command");
    private static final SimpleCommandExceptionType INCOMPLETE_COMMAND =
            new SimpleCommandExceptionType("Unknown or incomplete command");

    private final RootCommandNode<S> root = new RootCommandNode<>();

    /** Adds the literal under the root; a literal registered before gets the new children merged in. */
    public LiteralCommandNode<S> register(LiteralArgumentBuilder<S> command) {
        root.addChild(command.build());
        // Returns the node now under the root, which is the earlier one when merged; Brigadier
        // returns the freshly built node even then.
        return (LiteralCommandNode<S>) root.getChild(command.getLiteral());
    }

    public RootCommandNode<S> getRoot() {
        return root;
    }

    /** Runs the input (without a leading slash) for the source and returns the command's result. */
    public int execute(String input, S source) throws CommandSyntaxException {
        StringReader reader = new StringReader(input);
        Map<String, Object> arguments = new LinkedHashMap<>();
        CommandNode<S> node = root;
        while (reader.canRead()) {
            if (node != root) {
                // A matched child always ends at a space here.
                reader.skip();
                if (!reader.canRead()) {
                    throw INCORRECT_ARGUMENT.create();
                }
            }
            node = matchChild(node, reader, source, arguments);
        }
        if (node == root) {
            throw UNKNOWN_COMMAND.create();
        }
        if (node.getCommand() == null) {
            throw INCOMPLETE_COMMAND.create();
        }
        return node.getCommand().run(new CommandContext<>(source, input, arguments));
    }

    private CommandNode<S> matchChild(CommandNode<S> node, StringReader reader, S source,
            Map<String, Object> arguments) throws CommandSyntaxException {
        int start = reader.getCursor();
        for (CommandNode<S> child : node.getChildren()) {
            if (child instanceof LiteralCommandNode<S> literal && child.canUse(source)) {
                reader.setCursor(start);
                if (reader.readUnquotedString().equals(literal.getLiteral())) {
                    return child;
                }
            }
        }
        CommandSyntaxException parseError = null;
        // The first usable argument child that parses and is followed by a space or the end wins;
        // Brigadier parses every usable child and keeps the best result.
        for (CommandNode<S> child : node.getChildren()) {
            if (child instanceof ArgumentCommandNode<S, ?> argument && child.canUse(source)) {
                reader.setCursor(start);
                try {
                    Object value = argument.getType().parse(reader);
                    if (!reader.canRead() || reader.peek() == ' ') {
                        arguments.put(argument.getName(), value);
                        return child;
                    }
                } catch (CommandSyntaxException e) {
                    if (parseError == null) {
                        parseError = e;
                    }
                }
            }
        }
        reader.setCursor(start);
        if (node == root) {
            throw UNKNOWN_COMMAND.create();
        }
        if (parseError != null) {
            throw parseError;
        }
        throw INCORRECT_ARGUMENT.create();
    }
}
