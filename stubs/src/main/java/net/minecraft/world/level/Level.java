// Stand-in for the game's Level: blocks in a map (air where unset), the entities, time, weather, a seeded random and the sounds played.
package net.minecraft.world.level;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

import net.minecraft.core.BlockPos;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.RandomSource;
import net.minecraft.world.damagesource.DamageSources;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.storage.LevelData;
import net.minecraft.world.level.storage.ServerLevelData;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

public abstract class Level implements BlockGetter {
    public final boolean isClientSide;
    /** Every sound played, as the server would send it to the players near it. */
    public final List<PlayedSound> playedSounds = new ArrayList<>();
    protected final List<Entity> entities = new ArrayList<>();
    protected final ServerLevelData levelData = new ServerLevelData();
    protected long gameTime;
    private final Map<BlockPos, BlockState> blocks = new HashMap<>();
    private final RandomSource random;
    private final DamageSources damageSources = new DamageSources();

    protected Level(boolean isClientSide, long seed) {
        this.isClientSide = isClientSide;
        this.random = RandomSource.create(seed);
    }

    public record PlayedSound(SoundEvent sound, double x, double y, double z, SoundSource source, float volume, float pitch) {
    }

    public boolean isClientSide() {
        return isClientSide;
    }

    @Override
    public BlockState getBlockState(BlockPos pos) {
        return blocks.getOrDefault(pos, Blocks.AIR.defaultBlockState());
    }

    /**
     * Ignores the flags and always returns true; the game's level returns false outside the world
     * or when the state is unchanged, and acts on the flags.
     */
    public boolean setBlock(BlockPos pos, BlockState state, int flags) {
        if (state.is(Blocks.AIR)) {
            blocks.remove(pos);
        } else {
            blocks.put(pos.immutable(), state);
        }
        return true;
    }

    public boolean destroyBlock(BlockPos pos, boolean dropBlock, Entity entity, int recursionLeft) {
        BlockState state = getBlockState(pos);
        if (state.is(Blocks.AIR)) {
            return false;
        }
        setBlock(pos, Blocks.AIR.defaultBlockState(), Block.UPDATE_ALL);
        if (dropBlock) {
            // Drops one item of the block itself, where the game rolls the block's loot table and
            // also plays the break effects.
            addFreshEntity(new ItemEntity(this, pos.getX() + 0.5, pos.getY() + 0.5, pos.getZ() + 0.5, new ItemStack(state.getBlock())));
        }
        return true;
    }

    public boolean addFreshEntity(Entity entity) {
        entities.add(entity);
        return true;
    }

    public <T extends Entity> List<T> getEntitiesOfClass(Class<T> type, AABB area) {
        return getEntitiesOfClass(type, area, entity -> true);
    }

    public <T extends Entity> List<T> getEntitiesOfClass(Class<T> type, AABB area, Predicate<? super T> filter) {
        List<T> found = new ArrayList<>();
        for (Entity entity : entities) {
            if (!entity.isRemoved() && type.isInstance(entity) && entity.getBoundingBox().intersects(area) && filter.test(type.cast(entity))) {
                found.add(type.cast(entity));
            }
        }
        return found;
    }

    /** The block collision boxes, in world coordinates, of every block position the area touches. */
    public List<AABB> getBlockCollisions(AABB area) {
        List<AABB> boxes = new ArrayList<>();
        for (int x = (int) Math.floor(area.minX); x <= (int) Math.floor(area.maxX); x++) {
            for (int y = (int) Math.floor(area.minY) - 1; y <= (int) Math.floor(area.maxY); y++) {
                for (int z = (int) Math.floor(area.minZ); z <= (int) Math.floor(area.maxZ); z++) {
                    BlockPos pos = new BlockPos(x, y, z);
                    for (AABB box : getBlockState(pos).getCollisionShape(this, pos).toAabbs()) {
                        boxes.add(box.move(x, y, z));
                    }
                }
            }
        }
        return boxes;
    }

    /**
     * Checks block boxes only; the game's version also tests collidable entities and the world
     * border.
     */
    public boolean noCollision(Entity entity, AABB area) {
        return getBlockCollisions(area).stream().noneMatch(box -> box.intersects(area));
    }

    /** Whether a block collision box lies on the segment from start to end. */
    public boolean isBlockedBetween(Vec3 start, Vec3 end) {
        AABB span = new AABB(start.x, start.y, start.z, end.x, end.y, end.z);
        return getBlockCollisions(span).stream().anyMatch(box -> box.clips(start, end));
    }

    public long getGameTime() {
        return gameTime;
    }

    public RandomSource getRandom() {
        return random;
    }

    public DamageSources damageSources() {
        return damageSources;
    }

    public LevelData getLevelData() {
        return levelData;
    }

    /**
     * Reads the stored flag, where the game's level reports thunder from its fading thunder level
     * and only in dimensions with open sky.
     */
    public boolean isThundering() {
        return levelData.isThundering();
    }

    public void playSound(Player player, BlockPos pos, SoundEvent sound, SoundSource source, float volume, float pitch) {
        playSound(player, pos.getX() + 0.5, pos.getY() + 0.5, pos.getZ() + 0.5, sound, source, volume, pitch);
    }

    public void playSound(Player player, double x, double y, double z, SoundEvent sound, SoundSource source, float volume, float pitch) {
        playedSounds.add(new PlayedSound(sound, x, y, z, source, volume, pitch));
    }
}
