// Stand-in for the game's block: a hardness (negative for unbreakable ones), its tags and its item.
package net.minecraft;

import java.util.Set;

public class class_2248 {
    private final float hardness;
    private final Set<class_6862<class_2248>> tags;
    private final class_1792 item = new class_1792(new class_1792.class_1793());

    @SafeVarargs
    public class_2248(float hardness, class_6862<class_2248>... tags) {
        this.hardness = hardness;
        this.tags = Set.of(tags);
    }

    public class_2680 method_9564() { return new class_2680(this, 0); }

    public class_1792 method_8389() { return item; }

    boolean isIn(class_6862<class_2248> tag) { return tags.contains(tag); }

    float hardness() { return hardness; }
}
