// Stand-in for Brigadier's argument type, parsing one word.
package com.mojang.brigadier.arguments;

public interface ArgumentType<T> {
    // The value of the word, or null when it is not one.
    T parse(String word);
}
