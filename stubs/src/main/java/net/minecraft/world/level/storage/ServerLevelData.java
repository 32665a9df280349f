// Stand-in for the game's ServerLevelData: thunder and its remaining time, counted down by the level tick (rain is not kept).
package net.minecraft.world.level.storage;

public class ServerLevelData implements LevelData {
    private int thunderTime;
    private boolean thundering;

    public void setWeather(int weatherTime, boolean thundering) {
        this.thunderTime = weatherTime;
        this.thundering = thundering;
    }

    public void tickWeather() {
        if (thunderTime > 0 && --thunderTime == 0) thundering = false;
    }

    public int getThunderTime() {
        return thunderTime;
    }

    @Override
    public boolean isThundering() {
        return thundering;
    }
}
