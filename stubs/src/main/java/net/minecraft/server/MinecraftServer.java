// Stand-in for the game's MinecraftServer: one overworld and the commands, filled by RegisterCommandsEvent at start.
package net.minecraft.server;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.RegisterCommandsEvent;

public class MinecraftServer {
    private final ServerLevel overworld;
    private final Commands commands = new Commands();

    /** Starting the server: the game bus gets RegisterCommandsEvent, so the loaded mods add their commands. */
    public MinecraftServer(ServerLevel overworld) {
        this.overworld = overworld;
        NeoForge.EVENT_BUS.post(new RegisterCommandsEvent(commands.getDispatcher()));
    }

    public ServerLevel overworld() {
        return overworld;
    }

    public Commands getCommands() {
        return commands;
    }

    /** The server console: no entity, permission level 4. */
    public CommandSourceStack createCommandSourceStack() {
        return new CommandSourceStack(overworld, Vec3.ZERO, null, 4);
    }
}
