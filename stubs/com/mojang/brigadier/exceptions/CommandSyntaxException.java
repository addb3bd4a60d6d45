// Stand-in for Brigadier (com.mojang.brigadier): the error for input a command cannot accept, written for this project.
package com.mojang.brigadier.exceptions;

public class CommandSyntaxException extends Exception {
    private static final long serialVersionUID = 1L;

    public CommandSyntaxException(String message) {
        super(message);
    }
}
