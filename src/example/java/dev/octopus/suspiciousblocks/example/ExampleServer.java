/*
 * Runs the mod as a dedicated server against a hand-built scene and prints what happened. The mod
 * is loaded before the level is made, so its blocks exist when the scene is placed. The scene is a
 * 7 by 7 stone floor at y = -1, the blaze rod end rod at the origin, an armor stand two blocks
 * east and a player on top of the rod. The level is ticked 100 times, the player's health, fire
 * ticks and position are printed, and the status command is run from the console source.
 */
package dev.octopus.suspiciousblocks.example;

import dev.octopus.suspiciousblocks.registry.ModBlocks;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.core.BlockPos;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.decoration.ArmorStand;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.fml.ModLoader;

/**
 * Does the host's part only: loads the mod as a dedicated server, builds a small scene, ticks it,
 * types one command and prints what the mod made of it.
 */
public final class ExampleServer {
    public static void main(String[] args) {
        ModLoader.loadMod(Dist.DEDICATED_SERVER);
        ServerLevel level = new ServerLevel(42L);
        for (int x = -3; x <= 3; x++) {
            for (int z = -3; z <= 3; z++) {
                level.setBlock(new BlockPos(x, -1, z), Blocks.STONE.defaultBlockState(), Block.UPDATE_ALL);
            }
        }
        level.setBlock(BlockPos.containing(0, 0, 0), ModBlocks.BLAZE_ROD_END_ROD.get().defaultBlockState(), Block.UPDATE_ALL);
        level.addFreshEntity(new ArmorStand(level, 2.5, 0.0, 0.5));
        ServerPlayer player = new ServerPlayer(level, "Steve");
        // y = 1.0 puts the player's feet at the top of the rod's block cell at (0, 0, 0).
        player.setPos(0.5, 1.0, 0.5);
        level.addFreshEntity(player);
        MinecraftServer server = new MinecraftServer(level);

        for (int tick = 0; tick < 100; tick++) {
            level.tick();
        }

        System.out.printf("player health %.2f, fire ticks %d, position %s%n",
                player.getHealth(), player.getRemainingFireTicks(), player.position());
        CommandSourceStack console = server.createCommandSourceStack();
        // @e also selects the player, which the command skips because it acts only on armor
        // stands.
        server.getCommands().performPrefixedCommand(console, "/suspiciousarmorstand status @e");
    }
}
