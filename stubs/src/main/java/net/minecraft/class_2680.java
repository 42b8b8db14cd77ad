// Stand-in for the game's block state: a block and, for crops, an age.
package net.minecraft;

import java.util.Set;

public class class_2680 {
    private final class_2248 block;
    private final int age;

    public class_2680(class_2248 block, int age) {
        this.block = block;
        this.age = age;
    }

    public class_2248 method_26204() { return block; }

    public int age() { return age; }

    public boolean method_27852(class_2248 other) { return block == other; }

    public boolean method_26215() { return block == class_2246.field_10124; }

    public boolean method_26164(class_6862<class_2248> tag) { return block.isIn(tag); }

    public class_3610 method_26227() {
        return block == class_2246.field_10382 ? new class_3610(Set.of(class_3486.field_15517)) : class_3610.EMPTY;
    }

    public float method_26214(class_1937 world, class_2338 pos) { return block.hardness(); }

    // Air, water and plants are not solid; every other block is a full solid block here.
    public boolean method_26212(class_1937 world, class_2338 pos) {
        return !method_26215() && block != class_2246.field_10382 && !(block instanceof class_2261);
    }
}
