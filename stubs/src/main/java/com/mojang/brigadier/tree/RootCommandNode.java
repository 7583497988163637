// Stand-in for Brigadier's RootCommandNode, written from the mod's calls; not Brigadier code.
package com.mojang.brigadier.tree;

/** The top of a dispatcher's tree: every registered command is one of its children. */
public class RootCommandNode<S> extends CommandNode<S> {
    public RootCommandNode() {
        super(source -> true, null);
    }

    @Override
    public String getName() {
        return "";
    }
}
