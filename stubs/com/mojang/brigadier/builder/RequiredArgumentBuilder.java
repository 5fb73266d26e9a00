// Stand-in for brigadier's RequiredArgumentBuilder: a node that takes one word of the line as a named argument.
package com.mojang.brigadier.builder;

import com.mojang.brigadier.suggestion.SuggestionProvider;

public class RequiredArgumentBuilder<S> extends ArgumentBuilder<S, RequiredArgumentBuilder<S>> {
    private final String name;
    private SuggestionProvider<S> suggestionsProvider;

    private RequiredArgumentBuilder(String name) {
        this.name = name;
    }

    /**
     * Takes no argument type, unlike brigadier's argument(name, type), so each argument is one raw
     * word.
     */
    public static <S> RequiredArgumentBuilder<S> argument(String name) {
        return new RequiredArgumentBuilder<>(name);
    }

    public RequiredArgumentBuilder<S> suggests(SuggestionProvider<S> provider) {
        this.suggestionsProvider = provider;
        return this;
    }

    public String getName() {
        return name;
    }

    public SuggestionProvider<S> getSuggestionsProvider() {
        return suggestionsProvider;
    }

    @Override
    protected RequiredArgumentBuilder<S> getThis() {
        return this;
    }
}
