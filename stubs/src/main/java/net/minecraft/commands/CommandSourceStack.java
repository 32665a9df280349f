// Stand-in for the game's CommandSourceStack: who runs a command, where, with what permission; keeps the replies.
package net.minecraft.commands;

import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.Vec3;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Supplier;

public class CommandSourceStack {
    private final ServerLevel level;
    private final Entity entity;
    private final int permissionLevel;
    private final List<Component> messages = new ArrayList<>();

    /** The entity is null for the server console. */
    public CommandSourceStack(ServerLevel level, Vec3 position, Entity entity, int permissionLevel) {
        this.level = level;
        this.entity = entity;
        this.permissionLevel = permissionLevel;
    }

    public ServerLevel getLevel() {
        return level;
    }

    public Entity getEntity() {
        return entity;
    }

    public boolean hasPermission(int level) {
        return permissionLevel >= level;
    }

    public void sendSuccess(Supplier<Component> message, boolean allowLogging) {
        Component text = message.get();
        messages.add(text);
        System.out.println("[command] " + text.getString());
    }

    public void sendFailure(Component message) {
        messages.add(message);
        System.out.println("[command error] " + message.getString());
    }

    /** Every reply sent to this source, in order (what the player's chat or the console would show). */
    public List<Component> getMessages() {
        return messages;
    }
}
