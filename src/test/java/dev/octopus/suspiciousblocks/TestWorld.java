/*
 * Shared fixtures for the tests. level(seed) loads the mod as a dedicated server and returns a
 * seeded level with a 25 by 25 stone floor at y = -1, spanning x and z from -12 to 12, so entities
 * placed at y = 0 stand on it. The other helpers set a block with full updates, add a player named
 * Steve at a given position, and tick the level a given number of times.
 */
package dev.octopus.suspiciousblocks;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.fml.ModLoader;

/** The mod loaded as on a dedicated server, and a level with a stone floor whose top is y = 0. */
public final class TestWorld {
    private TestWorld() {
    }

    public static ServerLevel level(long seed) {
        ModLoader.loadMod(Dist.DEDICATED_SERVER);
        ServerLevel level = new ServerLevel(seed);
        for (int x = -12; x <= 12; x++) {
            for (int z = -12; z <= 12; z++) {
                set(level, new BlockPos(x, -1, z), Blocks.STONE.defaultBlockState());
            }
        }
        return level;
    }

    public static void set(ServerLevel level, BlockPos pos, BlockState state) {
        level.setBlock(pos, state, Block.UPDATE_ALL);
    }

    public static ServerPlayer player(ServerLevel level, double x, double y, double z) {
        ServerPlayer player = new ServerPlayer(level, "Steve");
        player.setPos(x, y, z);
        level.addFreshEntity(player);
        return player;
    }

    /**
     * A count of zero or less ticks nothing.
     */
    public static void tick(ServerLevel level, int ticks) {
        for (int i = 0; i < ticks; i++) {
            level.tick();
        }
    }
}
