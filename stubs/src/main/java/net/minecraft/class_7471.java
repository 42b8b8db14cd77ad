// Stand-in for the game's signed chat message.
package net.minecraft;

public class class_7471 {
    private final class_2561 content;

    public class_7471(String text) { this.content = class_2561.method_43470(text); }

    public class_2561 method_46291() { return content; }
}
