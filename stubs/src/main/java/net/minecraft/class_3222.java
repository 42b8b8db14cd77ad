// Stand-in for the game's server-side player.
package net.minecraft;

import standin.StandInServer;

public class class_3222 extends class_1657 {
    private final StandInServer server;

    public class_3222(StandInServer server, class_3218 world, String name) {
        super(world, name);
        this.server = server;
    }

    public StandInServer method_5682() { return server; }

    public class_3218 method_51469() { return (class_3218) method_37908(); }
}
