// Stand-in for brigadier's CommandDispatcher: holds the command tree, runs typed lines and suggests completions.
package com.mojang.brigadier;

import com.mojang.brigadier.builder.ArgumentBuilder;
import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.builder.RequiredArgumentBuilder;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.suggestion.Suggestions;
import com.mojang.brigadier.suggestion.SuggestionsBuilder;

import java.util.HashMap;
import java.util.Map;

public class CommandDispatcher<S> {
    private final LiteralArgumentBuilder<S> root = LiteralArgumentBuilder.literal("");

    public void register(LiteralArgumentBuilder<S> command) {
        root.then(command);
    }

    /** Runs the command of the last node the words reach and returns its result. */
    public int execute(String input, S source) throws CommandSyntaxException {
        Map<String, Object> arguments = new HashMap<>();
        ArgumentBuilder<S, ?> node = root;
        for (String word : input.trim().split(" +")) {
            node = child(node, word, source, arguments);
            if (node == null) {
                break;
            }
        }
        if (node == null || node.getCommand() == null) {
            throw new CommandSyntaxException("Unknown or incomplete command: " + input);
        }
        return node.getCommand().run(new CommandContext<>(source, arguments));
    }

    /** Completions for the last, possibly empty, word of the line, from the node the words before it reach. */
    @SuppressWarnings("unchecked")
    public Suggestions getCompletionSuggestions(String input, S source) throws CommandSyntaxException {
        String[] words = input.split(" ", -1);
        Map<String, Object> arguments = new HashMap<>();
        ArgumentBuilder<S, ?> node = root;
        for (int i = 0; i < words.length - 1 && node != null; i++) {
            node = child(node, words[i], source, arguments);
        }
        SuggestionsBuilder builder = new SuggestionsBuilder(words[words.length - 1]);
        if (node == null) {
            return builder.build();
        }
        for (ArgumentBuilder<S, ?> candidate : node.getArguments()) {
            if (!candidate.getRequirement().test(source)) {
                continue;
            }
            if (candidate instanceof LiteralArgumentBuilder<?> literal) {
                // Matches case-sensitively, while brigadier's literal nodes compare lowercased
                // text.
                if (literal.getLiteral().startsWith(builder.getRemaining())) {
                    builder.suggest(literal.getLiteral());
                }
            } else {
                RequiredArgumentBuilder<S> argument = (RequiredArgumentBuilder<S>) candidate;
                if (argument.getSuggestionsProvider() != null) {
                    // The returned future is ignored; only what the provider adds to the builder
                    // is kept, unlike brigadier, which merges the futures.
                    argument.getSuggestionsProvider().getSuggestions(new CommandContext<>(source, arguments), builder);
                }
            }
        }
        return builder.build();
    }

    /** A literal of that name wins over an argument; a node whose requirement fails is not there. */
    @SuppressWarnings("unchecked")
    private ArgumentBuilder<S, ?> child(ArgumentBuilder<S, ?> node, String word, S source, Map<String, Object> arguments) {
        RequiredArgumentBuilder<S> argument = null;
        for (ArgumentBuilder<S, ?> candidate : node.getArguments()) {
            if (!candidate.getRequirement().test(source)) {
                continue;
            }
            if (candidate instanceof LiteralArgumentBuilder<?> literal) {
                if (literal.getLiteral().equals(word)) {
                    return candidate;
                }
            } else if (argument == null) {
                argument = (RequiredArgumentBuilder<S>) candidate;
            }
        }
        if (argument != null) {
            arguments.put(argument.getName(), word);
        }
        return argument;
    }
}
