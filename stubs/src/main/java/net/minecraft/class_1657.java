// Stand-in for the game's player: name, creative and spectator flags, the messages it was told,
// and its clicks on entities and attacks.
package net.minecraft;

import java.util.ArrayList;
import java.util.List;

public class class_1657 extends class_1309 {
    private final String name;
    private boolean creative;
    private boolean spectator;
    // What the player was told, in order, with the overlay (action bar) flag.
    public final List<Message> messages = new ArrayList<>();

    public record Message(String text, boolean overlay) {}

    public class_1657(class_1937 world, String name) {
        super(class_1299.field_6097, world);
        this.name = name;
    }

    public class_2561 method_5477() { return class_2561.method_43470(name); }

    public boolean method_68878() { return creative; }

    public boolean method_7325() { return spectator; }

    public void setGameMode(boolean creative, boolean spectator) {
        this.creative = creative;
        this.spectator = spectator;
    }

    public void method_7353(class_2561 message, boolean overlay) { messages.add(new Message(message.getString(), overlay)); }

    // A right-click on an entity: the entity's own interaction first, then the held item's.
    public class_1269 method_7287(class_1297 entity, class_1268 hand) {
        class_1269 result = entity.method_5688(this, hand);
        if (result != class_1269.field_5811) return result;
        class_1799 stack = method_5998(hand);
        return entity instanceof class_1309 living ? stack.method_7909().method_7847(stack, this, living, hand) : class_1269.field_5811;
    }

    // A left-click attack on an entity with a bare hand's damage.
    public void method_7324(class_1297 target) {
        if (method_37908() instanceof class_3218 world && target instanceof class_1309 living) {
            living.method_64397(world, world.method_48963().method_48802(this), 1.0f);
        }
    }
}
