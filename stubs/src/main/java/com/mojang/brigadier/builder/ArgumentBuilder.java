// Stand-in for Brigadier's ArgumentBuilder, written from the mod's calls; not Brigadier code.
package com.mojang.brigadier.builder;

import com.mojang.brigadier.Command;
import com.mojang.brigadier.tree.CommandNode;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;

/** Collects a node's requirement, command and children, then builds the node. */
public abstract class ArgumentBuilder<S, T extends ArgumentBuilder<S, T>> {
    private final List<CommandNode<S>> children = new ArrayList<>();
    private Predicate<S> requirement = source -> true;
    private Command<S> command;

    protected abstract T getThis();

    public abstract CommandNode<S> build();

    /** Adds a child; the child builder is complete when passed, so it is built here. */
    public T then(ArgumentBuilder<S, ?> child) {
        this.children.add(child.build());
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

    protected Predicate<S> getRequirement() {
        return this.requirement;
    }

    protected Command<S> getCommand() {
        return this.command;
    }

    /** Gives the built node its children. */
    protected <N extends CommandNode<S>> N withChildren(N node) {
        this.children.forEach(node::addChild);
        return node;
    }
}
