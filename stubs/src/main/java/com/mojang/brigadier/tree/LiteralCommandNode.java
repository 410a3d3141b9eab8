// Stand-in for Brigadier's LiteralCommandNode: a node matched by its exact word.
package com.mojang.brigadier.tree;

import com.mojang.brigadier.Command;
import com.mojang.brigadier.context.CommandContext;

import java.util.function.Predicate;

public class LiteralCommandNode<S> extends CommandNode<S> {
    private final String literal;

    public LiteralCommandNode(String literal, Command<S> command, Predicate<S> requirement, CommandNode<S> redirect) {
        super(command, requirement, redirect);
        this.literal = literal;
    }

    @Override
    public String getName() {
        return literal;
    }

    @Override
    public boolean parse(String word, CommandContext<S> context) {
        // Returns false on mismatch, where Brigadier's node throws CommandSyntaxException.
        return literal.equals(word);
    }
}
