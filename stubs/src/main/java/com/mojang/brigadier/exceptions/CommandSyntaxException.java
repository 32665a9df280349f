// Stand-in for Brigadier's CommandSyntaxException: a bad or unknown command, with where it went wrong.
package com.mojang.brigadier.exceptions;

public class CommandSyntaxException extends Exception {
    public CommandSyntaxException(String message) {
        super(message);
    }

    public CommandSyntaxException(String message, String input, int cursor) {
        super(message + " at position " + cursor + ": " + input.substring(0, cursor) + "<--[HERE]");
    }
}
