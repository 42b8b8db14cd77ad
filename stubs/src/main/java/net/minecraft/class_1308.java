// Stand-in for the game's mob: goal and target selectors, navigation, target, pathfinding
// penalties, the click that reaches interactMob, and tickMovement (method_6007) running its AI.
package net.minecraft;

import java.util.EnumMap;
import java.util.Map;

public class class_1308 extends class_1309 {
    protected final class_1355 field_6201 = new class_1355();
    protected final class_1355 field_6185 = new class_1355();
    protected int field_6194;
    private final class_1408 navigation = new class_1408(this);
    private final Map<class_7, Float> pathfindingPenalties = new EnumMap<>(class_7.class);
    private class_1309 target;

    public class_1308(class_1299<? extends class_1308> type, class_1937 world) {
        super(type, world);
        // The game fills the selectors as the mob is made.
        this.method_5959();
    }

    protected void method_5959() {}

    public class_1408 method_5942() { return navigation; }

    public class_1309 method_5968() { return target; }

    public void method_5980(class_1309 target) { this.target = target; }

    public void method_5941(class_7 nodeType, float penalty) { pathfindingPenalties.put(nodeType, penalty); }

    public float method_5944(class_7 nodeType) { return pathfindingPenalties.getOrDefault(nodeType, 0.0f); }

    @Override
    public class_1269 method_5688(class_1657 player, class_1268 hand) {
        return method_5805() ? method_5992(player, hand) : class_1269.field_5811;
    }

    protected class_1269 method_5992(class_1657 player, class_1268 hand) { return class_1269.field_5811; }

    @Override
    public void method_6007() {
        if (!method_37908().field_9236) {
            field_6185.tick();
            field_6201.tick();
            navigation.tick();
        }
        super.method_6007();
    }
}
