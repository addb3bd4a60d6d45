// Stand-in for Brigadier (com.mojang.brigadier): common part of the command tree builders, written for this project.
package com.mojang.brigadier.builder;

import com.mojang.brigadier.Command;
import com.mojang.brigadier.tree.CommandNode;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;

public abstract class ArgumentBuilder<S, T extends ArgumentBuilder<S, T>> {
    private final List<ArgumentBuilder<S, ?>> children = new ArrayList<>();
    private Predicate<S> requirement = source -> true;
    private Command<S> command;

    protected abstract T getThis();

    public T then(ArgumentBuilder<S, ?> child) {
        // The child stays unbuilt until build, so later changes to it still count; Brigadier
        // builds the child here.
        children.add(child);
        return getThis();
    }

    public T requires(Predicate<S> requirement) {
        this.requirement = requirement;
        return getThis();
    }

    public T executes(Command<S> command) {
        this.command = command;
        return getThis();
    }

    public Predicate<S> getRequirement() {
        return requirement;
    }

    public Command<S> getCommand() {
        return command;
    }

    /** Builds this node, then builds and adds every child. */
    public abstract CommandNode<S> build();

    protected void buildChildren(CommandNode<S> node) {
        for (ArgumentBuilder<S, ?> child : children) {
            node.addChild(child.build());
        }
    }
}
