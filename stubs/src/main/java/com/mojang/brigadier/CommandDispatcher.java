// Stand-in for Brigadier's CommandDispatcher, written from the mod's calls; not Brigadier code.
package com.mojang.brigadier;

import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.tree.ArgumentCommandNode;
import com.mojang.brigadier.tree.CommandNode;
import com.mojang.brigadier.tree.LiteralCommandNode;
import com.mojang.brigadier.tree.RootCommandNode;
import java.util.LinkedHashMap;
import java.util.Map;

/** Holds the command tree and runs typed lines through it, one word per node. */
public class CommandDispatcher<S> {
    private final RootCommandNode<S> root = new RootCommandNode<>();

    public LiteralCommandNode<S> register(LiteralArgumentBuilder<S> command) {
        LiteralCommandNode<S> node = command.build();
        this.root.addChild(node);
        return node;
    }

    public RootCommandNode<S> getRoot() {
        return this.root;
    }

    /**
     * Walks the tree word by word (a literal child is tried before the argument children; nodes the
     * source may not use are skipped) and runs the command of the node the last word reached.
     */
    public int execute(String input, S source) throws CommandSyntaxException {
        String trimmed = input.trim();
        String[] words = trimmed.isEmpty() ? new String[0] : trimmed.split(" +");
        Map<String, Object> arguments = new LinkedHashMap<>();
        CommandNode<S> node = this.root;
        String read = "";
        for (String word : words) {
            String upTo = read.isEmpty() ? word : read + " " + word;
            CommandNode<S> next = literalChild(node, word, source);
            CommandSyntaxException argumentError = null;
            for (CommandNode<S> child : node.getChildren()) {
                if (next != null || !(child instanceof ArgumentCommandNode<S, ?> argument) || !child.canUse(source)) {
                    continue;
                }
                try {
                    arguments.put(argument.getName(), argument.parse(word));
                    next = child;
                } catch (CommandSyntaxException e) {
                    if (argumentError == null) {
                        argumentError = new CommandSyntaxException(e.getMessage() + ": " + upTo + "<--[HERE]");
                    }
                }
            }
            if (next == null) {
                throw argumentError != null ? argumentError
                    : new CommandSyntaxException("Unknown command: " + upTo + "<--[HERE]");
            }
            node = next;
            read = upTo;
        }
        if (node.getCommand() == null) {
            throw new CommandSyntaxException("Incomplete command: " + read + "<--[HERE]");
        }
        return node.getCommand().run(new CommandContext<>(source, arguments));
    }

    private CommandNode<S> literalChild(CommandNode<S> node, String word, S source) {
        for (CommandNode<S> child : node.getChildren()) {
            if (child instanceof LiteralCommandNode<S> literal && literal.getLiteral().equals(word)
                    && child.canUse(source)) {
                return child;
            }
        }
        return null;
    }
}
