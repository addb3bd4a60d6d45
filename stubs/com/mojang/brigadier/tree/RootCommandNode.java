// Stand-in for Brigadier (com.mojang.brigadier): the nameless top of a command tree, written for this project.
package com.mojang.brigadier.tree;

public class RootCommandNode<S> extends CommandNode<S> {
    public RootCommandNode() {
        super(null, source -> true);
    }

    @Override
    public String getName() {
        return "";
    }
}
