// Stand-in for Brigadier's CommandNode, written from the mod's calls; not Brigadier code.
package com.mojang.brigadier.tree;

import com.mojang.brigadier.Command;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;

/** One word position of a command tree: its requirement, its command (null when incomplete), its children. */
public abstract class CommandNode<S> {
    private final Predicate<S> requirement;
    private final Command<S> command;
    private final List<CommandNode<S>> children = new ArrayList<>();

    protected CommandNode(Predicate<S> requirement, Command<S> command) {
        this.requirement = requirement;
        this.command = command;
    }

    public abstract String getName();

    public Command<S> getCommand() {
        return this.command;
    }

    /** A node whose requirement fails is invisible to that source. */
    public boolean canUse(S source) {
        return this.requirement.test(source);
    }

    public List<CommandNode<S>> getChildren() {
        return this.children;
    }

    /** Adds a child; one with the same name replaces the old one. */
    public void addChild(CommandNode<S> child) {
        this.children.removeIf(old -> old.getName().equals(child.getName()));
        this.children.add(child);
    }
}
