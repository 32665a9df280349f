// Stand-in for Brigadier's CommandDispatcher: holds the registered command trees and runs a typed line.
package com.mojang.brigadier;

import com.mojang.brigadier.builder.ArgumentBuilder;
import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CommandDispatcher<S> {
    private final List<ArgumentBuilder<S, ?>> roots = new ArrayList<>();

    public void register(LiteralArgumentBuilder<S> command) {
        // Appends a same-named root instead of merging it as Brigadier does; parseNode then picks
        // the first such root whose requirement passes.
        roots.add(command);
    }

    /** Walks the tree one space-separated word at a time, then runs the last node's command. */
    public int execute(String input, S source) throws CommandSyntaxException {
        StringReader reader = new StringReader(input);
        Map<String, Object> values = new HashMap<>();
        List<ArgumentBuilder<S, ?>> choices = roots;
        ArgumentBuilder<S, ?> node = null;
        while (reader.canRead()) {
            if (node != null) {
                reader.skip();
            }
            node = parseNode(choices, reader, source, values);
            choices = node.getArguments();
        }
        if (node == null || node.getCommand() == null) {
            throw new CommandSyntaxException("Unknown or incomplete command", input, reader.getCursor());
        }
        return node.getCommand().run(new CommandContext<>(source, values));
    }

    private ArgumentBuilder<S, ?> parseNode(List<ArgumentBuilder<S, ?>> choices, StringReader reader, S source,
                                            Map<String, Object> values) throws CommandSyntaxException {
        int start = reader.getCursor();
        CommandSyntaxException error = null;
        for (ArgumentBuilder<S, ?> choice : choices) {
            if (!choice.getRequirement().test(source)) {
                continue;
            }
            reader.setCursor(start);
            try {
                choice.parse(reader, values);
                // The first child that parses wins, with no backtracking, unlike Brigadier, which
                // parses every matching branch and keeps the best.
                return choice;
            } catch (CommandSyntaxException e) {
                if (error == null) {
                    error = e;
                }
            }
        }
        reader.setCursor(start);
        throw error != null ? error : new CommandSyntaxException("Unknown or incomplete command", reader.getString(), start);
    }
}
