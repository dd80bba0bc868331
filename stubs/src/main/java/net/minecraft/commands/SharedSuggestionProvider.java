// Stand-in for the game, written from the mod's calls (see stubs/ in the README); not the game's code.
package net.minecraft.commands;

import com.mojang.brigadier.suggestion.Suggestions;
import com.mojang.brigadier.suggestion.SuggestionsBuilder;

import java.util.Locale;
import java.util.concurrent.CompletableFuture;

/** Suggestion helpers. */
public interface SharedSuggestionProvider {
    /** Suggests every word that starts with the text being typed (ignoring case). */
    static CompletableFuture<Suggestions> m_82970_(Iterable<String> words, SuggestionsBuilder builder) {
        String typed = builder.getRemainingLowerCase();
        for (String word : words) {
            if (word.toLowerCase(Locale.ROOT).startsWith(typed)) builder.suggest(word);
        }
        return builder.buildFuture();
    }
}
