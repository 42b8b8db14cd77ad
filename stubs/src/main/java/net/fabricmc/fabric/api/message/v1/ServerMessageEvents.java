// Stand-in for Fabric API's server message events: a player's chat line.
package net.fabricmc.fabric.api.message.v1;

import net.fabricmc.fabric.api.event.Event;
import net.minecraft.class_3222;
import net.minecraft.class_7471;

public final class ServerMessageEvents {
    public static final Event<ChatMessage> CHAT_MESSAGE = new Event<>(listeners -> (message, sender, params) -> {
        for (ChatMessage listener : listeners) listener.onChatMessage(message, sender, params);
    });

    private ServerMessageEvents() {}

    @FunctionalInterface
    public interface ChatMessage {
        // The message type parameters are not modelled; the stand-in server passes null.
        void onChatMessage(class_7471 message, class_3222 sender, Object params);
    }
}
