// Stand-in for the game's damage-source factory of a world.
package net.minecraft;

public class class_8109 {
    public class_1282 method_48812(class_1309 attacker) { return new class_1282(attacker, attacker); }

    public class_1282 method_48802(class_1657 attacker) { return new class_1282(attacker, attacker); }

    public class_1282 method_48819(class_1297 source, class_1297 attacker) { return new class_1282(source, attacker); }
}
