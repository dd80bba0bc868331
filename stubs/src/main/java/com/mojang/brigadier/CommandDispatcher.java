// Stand-in for the game, written from the mod's calls (see stubs/ in the README); not the game's code.
package com.mojang.brigadier;

import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.suggestion.Suggestion;
import com.mojang.brigadier.suggestion.SuggestionsBuilder;
import com.mojang.brigadier.tree.CommandNode;
import com.mojang.brigadier.tree.LiteralCommandNode;
import com.mojang.brigadier.tree.RootCommandNode;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * The command tree. Host-internal: {@link #execute} runs one line as a source, {@link #suggest}
 * lists the completions for a partial line.
 */
public class CommandDispatcher<S> {
    private final RootCommandNode<S> root = new RootCommandNode<>();

    public LiteralCommandNode<S> register(LiteralArgumentBuilder<S> command) {
        LiteralCommandNode<S> built = command.build();
        root.addChild(built);
        // Brigadier returns the node it just built, but this stub returns the node kept in the
        // tree. That is an earlier node of the same name when the literal was registered before
        // and the two were merged.
        return (LiteralCommandNode<S>) root.getChild(built.getName());
    }

    /** Parses and runs one line; returns the command's result or throws its syntax error. */
    public int execute(String input, S source) throws CommandSyntaxException {
        Parse<S> parse = parseNodes(root, new StringReader(input), new Parse<>(), source);
        StringReader reader = parse.reader;
        if (reader.canRead()) {
            if (parse.errors.size() == 1) throw parse.errors.values().iterator().next();
            String message = parse.nodes.isEmpty() ? "Unknown or incomplete command" : "Incorrect argument for command";
            throw new CommandSyntaxException(message, input, reader.getCursor());
        }
        if (parse.command == null) {
            throw new CommandSyntaxException("Unknown or incomplete command", input, input.length());
        }
        // Brigadier also follows redirects and forks and passes results to a result consumer; this
        // stub only runs the single command it found.
        return parse.command.run(new CommandContext<>(source, parse.arguments));
    }

    /** The completions offered at the end of a partial line, sorted, each once. */
    public List<String> suggest(String partialInput, S source) {
        Parse<S> parse = parseNodes(root, new StringReader(partialInput), new Parse<>(), source);
        int cursor = partialInput.length();
        CommandNode<S> parent = root;
        int start = 0;
        // Nodes that end before the cursor are complete; the one touching it is being typed.
        for (Parsed<S> node : parse.nodes) {
            if (node.end < cursor) {
                parent = node.node;
                start = node.end + 1;
            } else {
                start = node.start;
                break;
            }
        }
        CommandContext<S> context = new CommandContext<>(source, parse.arguments);
        Set<String> texts = new LinkedHashSet<>();
        for (CommandNode<S> child : parent.getChildren()) {
            if (!child.canUse(source)) continue;
            SuggestionsBuilder builder = new SuggestionsBuilder(partialInput, start);
            for (Suggestion s : child.listSuggestions(context, builder).join().getList()) texts.add(s.getText());
        }
        List<String> sorted = new ArrayList<>(texts);
        sorted.sort(String.CASE_INSENSITIVE_ORDER);
        return sorted;
    }

    private Parse<S> parseNodes(CommandNode<S> node, StringReader original, Parse<S> state, S source) {
        Map<CommandNode<S>, CommandSyntaxException> errors = new LinkedHashMap<>();
        Parse<S> best = null;
        int start = original.getCursor();
        for (CommandNode<S> child : node.getRelevantNodes(original)) {
            if (!child.canUse(source)) continue;
            StringReader reader = new StringReader(original);
            Parse<S> next = state.copy();
            try {
                child.parse(reader, next.arguments);
                if (reader.canRead() && reader.peek() != ' ') {
                    throw new CommandSyntaxException("Expected whitespace to end one argument, but found trailing data",
                            reader.getString(), reader.getCursor());
                }
            } catch (CommandSyntaxException e) {
                errors.put(child, e);
                continue;
            }
            next.nodes.add(new Parsed<>(child, start, reader.getCursor()));
            next.command = child.getCommand();
            Parse<S> result;
            if (reader.canRead(2)) {
                reader.skip();
                result = parseNodes(child, reader, next, source);
            } else {
                next.reader = reader;
                result = next;
            }
            if (best == null || better(result, best)) best = result;
        }
        if (best != null) return best;
        state.reader = new StringReader(original);
        state.errors = errors;
        return state;
    }

    /** A parse that reads the whole line wins; otherwise the one that got further. */
    private static <S> boolean better(Parse<S> a, Parse<S> b) {
        // Brigadier also ranks a parse with no errors above one with errors, and if both tests tie
        // it keeps the earlier child instead of comparing cursors.
        boolean aDone = !a.reader.canRead();
        boolean bDone = !b.reader.canRead();
        if (aDone != bDone) return aDone;
        return a.reader.getCursor() > b.reader.getCursor();
    }

    private record Parsed<S>(CommandNode<S> node, int start, int end) {}

    private static final class Parse<S> {
        final Map<String, Object> arguments = new LinkedHashMap<>();
        final List<Parsed<S>> nodes = new ArrayList<>();
        Command<S> command;
        StringReader reader;
        Map<CommandNode<S>, CommandSyntaxException> errors = Map.of();

        Parse<S> copy() {
            Parse<S> copy = new Parse<>();
            copy.arguments.putAll(arguments);
            copy.nodes.addAll(nodes);
            copy.command = command;
            return copy;
        }
    }
}
