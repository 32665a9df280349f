// Stand-in for the game's ServerLevel: the level the server ticks; posts the entity and player tick events and records particles sent.
package net.minecraft.server.level;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.storage.DimensionDataStorage;
import net.minecraft.world.phys.AABB;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.tick.EntityTickEvent;
import net.neoforged.neoforge.event.tick.PlayerTickEvent;

public class ServerLevel extends Level {
    /** Every particle batch sent, as the server would send it to the players near it. */
    public final List<SentParticles> sentParticles = new ArrayList<>();
    private final DimensionDataStorage dataStorage;

    public ServerLevel(long seed) {
        this(seed, new DimensionDataStorage(new HashMap<>()));
    }

    public ServerLevel(long seed, DimensionDataStorage dataStorage) {
        super(false, seed);
        this.dataStorage = dataStorage;
    }

    public record SentParticles(ParticleOptions options, double x, double y, double z, int count,
                                double xDist, double yDist, double zDist, double speed) {
    }

    /** One game tick: time and weather advance, then each entity ticks, then block contacts. */
    public void tick() {
        gameTime++;
        levelData.tickWeather();
        for (Entity entity : List.copyOf(entities)) {
            if (entity.isRemoved()) continue;
            entity.tick();
            NeoForge.EVENT_BUS.post(new EntityTickEvent.Post(entity));
            if (entity instanceof Player player) {
                NeoForge.EVENT_BUS.post(new PlayerTickEvent.Post(player));
            }
        }
        for (Entity entity : List.copyOf(entities)) {
            if (entity.isRemoved()) continue;
            AABB box = entity.getBoundingBox().inflate(-1.0E-7);
            for (int x = (int) Math.floor(box.minX); x <= (int) Math.floor(box.maxX); x++) {
                for (int y = (int) Math.floor(box.minY); y <= (int) Math.floor(box.maxY); y++) {
                    for (int z = (int) Math.floor(box.minZ); z <= (int) Math.floor(box.maxZ); z++) {
                        BlockPos pos = new BlockPos(x, y, z);
                        getBlockState(pos).entityInside(this, pos, entity);
                    }
                }
            }
        }
        entities.removeIf(Entity::isRemoved);
    }

    public Iterable<Entity> getAllEntities() {
        return List.copyOf(entities);
    }

    public List<ServerPlayer> players() {
        List<ServerPlayer> players = new ArrayList<>();
        for (Entity entity : entities) {
            if (entity instanceof ServerPlayer player && !player.isRemoved()) players.add(player);
        }
        return players;
    }

    public <T extends ParticleOptions> int sendParticles(T options, double x, double y, double z, int count,
                                                         double xDist, double yDist, double zDist, double speed) {
        sentParticles.add(new SentParticles(options, x, y, z, count, xDist, yDist, zDist, speed));
        // Always 1 here; the game returns how many players it sent the particles to.
        return 1;
    }

    public DimensionDataStorage getDataStorage() {
        return dataStorage;
    }

    public void setWeatherParameters(int clearTime, int weatherTime, boolean raining, boolean thundering) {
        // clearTime and raining are not passed on here; the game stores all four values.
        levelData.setWeather(weatherTime, thundering);
    }
}
