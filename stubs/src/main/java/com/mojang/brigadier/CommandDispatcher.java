// Stand-in for Brigadier's CommandDispatcher: holds the command tree, parses input word by word and runs it.
package com.mojang.brigadier;

import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.tree.CommandNode;
import com.mojang.brigadier.tree.LiteralCommandNode;

public class CommandDispatcher<S> {
    private static final String UNKNOWN_COMMAND = "Unknown or incomplete command, see below for error";
    private final LiteralCommandNode<S> root = new LiteralCommandNode<>("", null, source -> true, null);

    public LiteralCommandNode<S> register(LiteralArgumentBuilder<S> command) {
        LiteralCommandNode<S> node = command.build();
        root.addChild(node);
        return node;
    }

    public int execute(String input, S source) throws CommandSyntaxException {
        CommandContext<S> context = new CommandContext<>(source);
        CommandNode<S> node = root;
        // Input is split on runs of spaces, so no argument can hold a quoted or greedy multi-word
        // string here, unlike Brigadier's StringReader parsing.
        for (String word : input.trim().split(" +")) {
            // A redirect continues in its target's children
            CommandNode<S> parent = node.getRedirect() == null ? node : node.getRedirect();
            CommandNode<S> next = child(parent, word, context);
            if (next == null) {
                throw new CommandSyntaxException(node == root ? UNKNOWN_COMMAND : "Incorrect argument for command");
            }
            node = next;
        }
        if (node.getCommand() == null) {
            throw new CommandSyntaxException(UNKNOWN_COMMAND);
        }
        return node.getCommand().run(context);
    }

    // A literal that matches wins over arguments; a node whose requirement fails is invisible.
    private CommandNode<S> child(CommandNode<S> parent, String word, CommandContext<S> context) throws CommandSyntaxException {
        for (boolean literals : new boolean[] {true, false}) {
            for (CommandNode<S> child : parent.getChildren()) {
                if (child instanceof LiteralCommandNode == literals && child.canUse(context.getSource()) && child.parse(word, context)) {
                    return child;
                }
            }
        }
        return null;
    }
}
