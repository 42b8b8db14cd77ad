// Stand-in for the game's crop block: mature at age 7.
package net.minecraft;

public class class_2302 extends class_2261 {
    public class_2680 method_9828(int age) { return new class_2680(this, age); }

    public boolean method_9825(class_2680 state) { return state.age() >= 7; }
}
