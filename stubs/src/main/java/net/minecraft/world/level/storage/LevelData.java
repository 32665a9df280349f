// Stand-in for the game's LevelData: the weather a level reports.
package net.minecraft.world.level.storage;

public interface LevelData {
    boolean isThundering();
}
