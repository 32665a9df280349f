// Stand-in for the game's ServerLevelData: weather flags and their remaining times, counted down by the level tick.
package net.minecraft.world.level.storage;

public class ServerLevelData implements LevelData {
    private int clearWeatherTime;
    private int rainTime;
    private int thunderTime;
    private boolean raining;
    private boolean thundering;

    public void setWeather(int clearWeatherTime, int weatherTime, boolean raining, boolean thundering) {
        this.clearWeatherTime = clearWeatherTime;
        this.rainTime = weatherTime;
        this.thunderTime = weatherTime;
        this.raining = raining;
        this.thundering = thundering;
    }

    public void tickWeather() {
        if (thunderTime > 0 && --thunderTime == 0) thundering = false;
        if (rainTime > 0 && --rainTime == 0) raining = false;
        if (clearWeatherTime > 0) clearWeatherTime--;
    }

    public int getThunderTime() { return thunderTime; }

    @Override
    public boolean isThundering() { return thundering; }

    @Override
    public boolean isRaining() { return raining; }
}
