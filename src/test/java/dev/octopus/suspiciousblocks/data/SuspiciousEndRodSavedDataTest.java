/*
 * Checks that end rod wear kept in SuspiciousEndRodSavedData outlives its level. restart() builds
 * a new level whose data storage reads and writes the same in-memory files map, so whatever one
 * level saves, the next one loads.
 */
package dev.octopus.suspiciousblocks.data;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.HashMap;
import java.util.Map;

import dev.octopus.suspiciousblocks.TestWorld;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.storage.DimensionDataStorage;
import net.minecraft.core.BlockPos;
import org.junit.jupiter.api.Test;

class SuspiciousEndRodSavedDataTest {
    /**
     * JUnit makes a new instance for each test, so each test starts with an empty map.
     */
    final Map<String, CompoundTag> files = new HashMap<>();

    ServerLevel restart() {
        // Only loads the mod; the returned level is unused, so the level built next has no stone
        // floor.
        TestWorld.level(0);
        return new ServerLevel(5, new DimensionDataStorage(files));
    }

    @Test
    void wearSurvivesRestart() {
        ServerLevel level = restart();
        BlockPos rod = new BlockPos(2, 0, 2);
        TestWorld.set(level, rod, Blocks.END_ROD.defaultBlockState());
        TestWorld.player(level, 2.5, 1, 2.5);
        TestWorld.tick(level, 100);
        // Without this save the map would stay empty and the next level would read no wear.
        level.getDataStorage().save();
        assertEquals(2, SuspiciousEndRodSavedData.get(restart()).get(rod.asLong()));
    }

    @Test
    void loadKeepsPairsWithPositiveCounts() {
        CompoundTag tag = new CompoundTag();
        tag.putLongArray("Positions", new long[]{1, 2, 3});
        tag.putIntArray("Counts", new int[]{4, -3});
        // Three positions but two counts: 1 pairs with 4 and is kept, 2 pairs with -3 and is
        // dropped, so incrementing it gives 1, and 3 has no count and reads 0.
        files.put("suspiciousblocks_end_rod_wear_v3", tag);
        SuspiciousEndRodSavedData data = SuspiciousEndRodSavedData.get(restart());
        assertEquals(4, data.get(1));
        assertEquals(1, data.increment(2));
        assertEquals(0, data.get(3));
    }
}
