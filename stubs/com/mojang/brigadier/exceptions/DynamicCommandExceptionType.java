// Stand-in for Brigadier (com.mojang.brigadier): makes syntax errors whose message depends on one value, written for this project.
package com.mojang.brigadier.exceptions;

import java.util.function.Function;

public class DynamicCommandExceptionType {
    private final Function<Object, String> function;

    public DynamicCommandExceptionType(Function<Object, String> function) {
        this.function = function;
    }

    public CommandSyntaxException create(Object arg) {
        return new CommandSyntaxException(function.apply(arg));
    }
}
