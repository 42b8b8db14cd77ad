// Stand-in for the game's pillager renderer: its texture, render state, shadow radius and its own
// scale step, with the generic bridges the client calls.
package net.minecraft;

public class class_934 {
    // The game draws illagers at 15/16 of the model's size.
    public static final float ILLAGER_SCALE = 0.9375f;
    private static final class_2960 TEXTURE = class_2960.method_60655("minecraft", "textures/entity/illager/pillager.png");
    protected float field_4673 = 0.5f;

    public class_934(class_5617.class_5618 context) {}

    public class_2960 method_4092(class_10035 state) { return TEXTURE; }

    public class_10035 method_62510() { return new class_10035(); }

    protected void method_4042(class_10042 state, class_4587 matrices) {
        matrices.method_22905(ILLAGER_SCALE, ILLAGER_SCALE, ILLAGER_SCALE);
    }

    protected float method_55832(class_10042 state) { return field_4673; }

    public class_2960 method_3885(class_10042 state) { return method_4092((class_10035) state); }

    public class_10017 method_55269() { return method_62510(); }

    protected float method_55831(class_10017 state) { return method_55832((class_10042) state); }
}
