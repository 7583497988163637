// Stand-in for Brigadier's IntegerArgumentType, written from the mod's calls; not Brigadier code.
package com.mojang.brigadier.arguments;

import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

/** A whole number within [min, max]. */
public final class IntegerArgumentType implements ArgumentType<Integer> {
    private final int min;
    private final int max;

    private IntegerArgumentType(int min, int max) {
        this.min = min;
        this.max = max;
    }

    public static IntegerArgumentType integer(int min, int max) {
        return new IntegerArgumentType(min, max);
    }

    public static int getInteger(CommandContext<?> context, String name) {
        return context.getArgument(name, Integer.class);
    }

    @Override
    public Integer parse(String word) throws CommandSyntaxException {
        int value;
        try {
            value = Integer.parseInt(word);
        } catch (NumberFormatException e) {
            throw new CommandSyntaxException("Expected an integer but found '" + word + "'");
        }
        if (value < this.min) {
            throw new CommandSyntaxException("Integer must not be less than " + this.min + ", found " + value);
        }
        if (value > this.max) {
            throw new CommandSyntaxException("Integer must not be more than " + this.max + ", found " + value);
        }
        return value;
    }
}
