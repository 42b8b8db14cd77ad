// Stand-in for the game's fluid state: empty, or in the fluid tags it holds.
package net.minecraft;

import java.util.Set;

public class class_3610 {
    public static final class_3610 EMPTY = new class_3610(Set.of());
    private final Set<class_6862<class_3610>> tags;

    public class_3610(Set<class_6862<class_3610>> tags) { this.tags = tags; }

    public boolean method_15767(class_6862<class_3610> tag) { return tags.contains(tag); }
}
