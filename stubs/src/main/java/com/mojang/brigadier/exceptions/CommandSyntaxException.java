// Stand-in for Brigadier's CommandSyntaxException, written from the mod's calls; not Brigadier code.
package com.mojang.brigadier.exceptions;

/** A command that could not be parsed or run; getMessage() is the text shown to the player. */
public class CommandSyntaxException extends Exception {
    public CommandSyntaxException(String message) {
        super(message);
    }
}
