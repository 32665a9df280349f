// Stand-in for the game's Entity: position and box, rotations, movement with block collisions, fire, names, persistent data.
package net.minecraft.world.entity;

import java.util.List;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.RandomSource;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageSources;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

public abstract class Entity {
    private final EntityType<?> type;
    private final Level level;
    protected final RandomSource random;
    private final UUID uuid;
    private final CompoundTag persistentData = new CompoundTag();
    public int tickCount;
    /** The game's post-hit immunity; the stand-in has no hurt cooldown and never reads it. */
    public int invulnerableTime;
    public boolean horizontalCollision;
    public float fallDistance;
    private double x;
    private double y;
    private double z;
    private float yRot;
    private float width;
    private float height;
    private Vec3 deltaMovement = Vec3.ZERO;
    private boolean removed;
    private Component customName;
    private int remainingFireTicks;
    private boolean shiftKeyDown;
    private Pose pose = Pose.STANDING;

    protected Entity(EntityType<?> type, Level level) {
        this.type = type;
        this.level = level;
        // Seeded from the level's random here; the game gives each entity an unseeded random.
        this.random = RandomSource.create(level.getRandom().nextLong());
        this.uuid = new UUID(random.nextLong(), random.nextLong());
        this.width = type.getWidth();
        this.height = type.getHeight();
    }

    /**
     * Only counts ticks and fire time here; the game's tick also burns, checks water and lava, and
     * more.
     */
    public void tick() {
        tickCount++;
        if (remainingFireTicks > 0) remainingFireTicks--;
    }

    public EntityType<?> getType() { return type; }
    public Level level() { return level; }
    public RandomSource getRandom() { return random; }
    public UUID getUUID() { return uuid; }
    public CompoundTag getPersistentData() { return persistentData; }
    public DamageSources damageSources() { return level.damageSources(); }

    public double getX() { return x; }
    public double getY() { return y; }
    public double getZ() { return z; }
    public Vec3 position() { return new Vec3(x, y, z); }
    public BlockPos blockPosition() { return BlockPos.containing(x, y, z); }

    public void setPos(double x, double y, double z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }

    public void teleportTo(double x, double y, double z) { setPos(x, y, z); }
    public void moveTo(double x, double y, double z) { setPos(x, y, z); }

    public float getYRot() { return yRot; }
    public void setYRot(float yRot) { this.yRot = yRot; }
    /** Body and head turn are only drawn by clients; the stand-in keeps the yaw alone. */
    public void setYBodyRot(float yBodyRot) { }
    public void setYHeadRot(float yHeadRot) { }

    /** Unit vector of where the entity looks, level (no pitch is kept): yaw 0 is +z, yaw 90 is -x. */
    public Vec3 getLookAngle() {
        double yaw = Math.toRadians(yRot);
        return new Vec3(-Math.sin(yaw), 0.0, Math.cos(yaw));
    }

    public float getBbWidth() { return width; }
    public float getBbHeight() { return height; }

    public AABB getBoundingBox() {
        return new AABB(x - width / 2.0, y, z - width / 2.0, x + width / 2.0, y + height, z + width / 2.0);
    }

    protected float getScale() {
        return 1.0F;
    }

    public void refreshDimensions() {
        width = type.getWidth() * getScale();
        height = type.getHeight() * getScale();
    }

    /**
     * Always 0.85 of the height here; in the game some types set their own, a standing player
     * 1.62.
     */
    public float getEyeHeight() { return height * 0.85F; }
    public double getEyeY() { return y + getEyeHeight(); }
    public Vec3 getEyePosition() { return new Vec3(x, getEyeY(), z); }

    public double distanceToSqr(double tx, double ty, double tz) {
        return (x - tx) * (x - tx) + (y - ty) * (y - ty) + (z - tz) * (z - tz);
    }

    public double distanceToSqr(Entity other) {
        return distanceToSqr(other.x, other.y, other.z);
    }

    /** Moves by delta, each axis (y, then x, then z) stopped at the first block collision box in the way. */
    public void move(MoverType moverType, Vec3 delta) {
        // No step-up, onGround or fall distance update here, unlike the game's move.
        AABB box = getBoundingBox();
        List<AABB> obstacles = level.getBlockCollisions(box.expandTowards(delta));
        double dy = clip(obstacles, box, 1, delta.y);
        box = box.move(0, dy, 0);
        // x always clips before z here; the game clips whichever of x and z moves farther first.
        double dx = clip(obstacles, box, 0, delta.x);
        box = box.move(dx, 0, 0);
        double dz = clip(obstacles, box, 2, delta.z);
        horizontalCollision = dx != delta.x || dz != delta.z;
        setPos(x + dx, y + dy, z + dz);
    }

    private static double clip(List<AABB> obstacles, AABB box, int axis, double offset) {
        double[] boxMin = {box.minX, box.minY, box.minZ};
        double[] boxMax = {box.maxX, box.maxY, box.maxZ};
        for (AABB other : obstacles) {
            double[] min = {other.minX, other.minY, other.minZ};
            double[] max = {other.maxX, other.maxY, other.maxZ};
            boolean overlapsOtherAxes = true;
            for (int a = 0; a < 3; a++) {
                if (a != axis && (max[a] <= boxMin[a] || min[a] >= boxMax[a])) overlapsOtherAxes = false;
            }
            if (!overlapsOtherAxes) continue;
            if (offset > 0 && min[axis] >= boxMax[axis] - 1.0E-7) offset = Math.min(offset, min[axis] - boxMax[axis]);
            else if (offset < 0 && max[axis] <= boxMin[axis] + 1.0E-7) offset = Math.max(offset, max[axis] - boxMin[axis]);
        }
        return offset;
    }

    public Vec3 getDeltaMovement() { return deltaMovement; }
    public void setDeltaMovement(Vec3 deltaMovement) { this.deltaMovement = deltaMovement; }
    public void setDeltaMovement(double dx, double dy, double dz) { setDeltaMovement(new Vec3(dx, dy, dz)); }
    public void resetFallDistance() { fallDistance = 0.0F; }

    public boolean isShiftKeyDown() { return shiftKeyDown; }
    public void setShiftKeyDown(boolean shiftKeyDown) { this.shiftKeyDown = shiftKeyDown; }
    public Pose getPose() { return pose; }
    public void setPose(Pose pose) { this.pose = pose; }
    /** Nothing here applies gravity, so there is nothing to switch off. */
    public void setNoGravity(boolean noGravity) { }

    public Component getCustomName() { return customName; }
    public void setCustomName(Component customName) { this.customName = customName; }
    /** Whether the name shows without looking at the entity only matters to clients. */
    public void setCustomNameVisible(boolean visible) { }

    public Component getName() {
        return customName != null ? customName : Component.literal(type.getDescription());
    }

    public boolean fireImmune() { return type.fireImmune(); }
    public int getRemainingFireTicks() { return remainingFireTicks; }

    public void igniteForSeconds(float seconds) {
        int ticks = (int) Math.floor(seconds * 20.0F);
        if (remainingFireTicks < ticks) remainingFireTicks = ticks;
    }

    public boolean hurt(DamageSource source, float amount) {
        return false;
    }

    public boolean isSpectator() { return false; }
    public boolean isAlive() { return !removed; }
    public boolean isRemoved() { return removed; }
    public void discard() { removed = true; }

    public ItemEntity spawnAtLocation(ItemStack stack) {
        // No client check or pickup delay here; the game spawns nothing on a client and gives the
        // item a 10-tick delay.
        if (stack.isEmpty()) return null;
        ItemEntity item = new ItemEntity(level, x, y, z, stack);
        level.addFreshEntity(item);
        return item;
    }

    public SoundSource getSoundSource() {
        return SoundSource.NEUTRAL;
    }

    public void playSound(SoundEvent sound, float volume, float pitch) {
        // Plays even when silent here; the game skips sounds of a silent entity.
        level.playSound(null, x, y, z, sound, getSoundSource(), volume, pitch);
    }

    @Override
    public String toString() {
        return getClass().getSimpleName() + "['" + getName().getString() + "', " + position() + "]";
    }
}
