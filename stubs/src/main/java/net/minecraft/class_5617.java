// Stand-in for the game's entity renderer factory; class_5618 is the context it is given.
package net.minecraft;

@FunctionalInterface
public interface class_5617<T extends class_1297> {
    class_934 create(class_5618 context);

    class class_5618 {}
}
