// Stand-in for Brigadier's string argument type: a single word.
package com.mojang.brigadier.arguments;

import com.mojang.brigadier.context.CommandContext;

public final class StringArgumentType implements ArgumentType<String> {
    private StringArgumentType() {}

    public static StringArgumentType word() { return new StringArgumentType(); }

    public static String getString(CommandContext<?> context, String name) { return context.getArgument(name, String.class); }

    // A word is made of letters, digits and _-.+ only, as Brigadier's unquoted strings are.
    @Override
    public String parse(String word) { return word.matches("[0-9A-Za-z_.+-]+") ? word : null; }
}
