/*
 * Runs a saved state machine for armor stands through NeoForge event callbacks. On each entity
 * tick event an armor stand is set up once, may turn sentient after an age delay and a random
 * roll, and then switches between a still disguised state and roaming or panic movement. All state
 * lives in one compound tag under the entity's persistent data, read by data() and written back by
 * saveData(). Movement steers with a small breadth-first route search over block cells. Attack,
 * damage, interaction and drop handlers can break the stand into items; a visible black cat holds
 * it still, and honeycomb wax stops the whole cycle.
 */
package dev.octopus.suspiciousblocks.event;

import dev.octopus.suspiciousblocks.config.ArmorStandConfig;
import dev.octopus.suspiciousblocks.registry.ModItems;
import dev.octopus.suspiciousblocks.registry.ModSounds;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Rotations;
import net.minecraft.core.particles.BlockParticleOption;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.tags.ItemTags;
import net.minecraft.util.Mth;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.MoverType;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.animal.Cat;
import net.minecraft.world.entity.decoration.ArmorStand;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.projectile.ThrownPotion;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.ItemLike;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.Vec3;
import net.neoforged.bus.api.ICancellableEvent;
import net.neoforged.neoforge.event.entity.living.LivingDropsEvent;
import net.neoforged.neoforge.event.entity.living.LivingIncomingDamageEvent;
import net.neoforged.neoforge.event.entity.player.AttackEntityEvent;
import net.neoforged.neoforge.event.entity.player.PlayerInteractEvent;
import net.neoforged.neoforge.event.tick.EntityTickEvent;

public final class ArmorStandBehaviorHandler {
    /**
     * Key of the nested compound inside the entity's persistent data; every K_ key below is stored
     * inside it, never at the top level.
     */
    public static final String ROOT = "suspiciousblocks_armorstand";
    public static final String K_INIT = "initialized";
    public static final String K_WAXED = "waxed";
    public static final String K_SENTIENT = "sentient";
    /**
     * Game time used as the start of the stand's age for the sentience delay; it is reset whenever
     * sentience is cleared, so the delay starts over.
     */
    public static final String K_PLACED = "placedAt";
    public static final String K_NEXT_SENTIENCE = "nextSentience";
    public static final String K_NEXT_REVIVE = "nextRevive";
    /**
     * Game time before which a disguised sentient stand cannot revive; a waxed stand gets
     * Long.MAX_VALUE, so the revival check never passes for it.
     */
    public static final String K_COOLDOWN_UNTIL = "cooldownUntil";
    public static final String K_STATE = "state";
    public static final String K_STATE_UNTIL = "stateUntil";
    public static final String K_DIR_X = "dirX";
    public static final String K_DIR_Z = "dirZ";
    public static final String K_PANIC_CLEAR_SINCE = "panicClearSince";
    public static final String K_PANIC_HIDE_TICKS = "panicHideTicks";
    public static final String K_REACTION_USED = "reactionUsed";
    /**
     * Set on the other living entity, not on the stand, once it has been hit in a panic collision
     * or unloaded with shears; a later panic collision with it breaks the stand instead of handing
     * over gear again.
     */
    public static final String K_BUMPED = "bumpedByArmorStand";
    public static final String K_TRANSFERRED = "transferredGear";
    public static final String K_WALK_PHASE = "walkPhase";
    public static final String K_DESIRED_X = "desiredX";
    public static final String K_DESIRED_Z = "desiredZ";
    public static final String K_NEXT_PATHFIND = "nextPathfind";
    /**
     * The three values stored under K_STATE; isMoving counts roaming and panic as moving, so any
     * other value, including a missing key, is handled as disguised.
     */
    public static final String DISGUISED = "disguised";
    public static final String ROAMING = "roaming";
    public static final String PANIC = "panic";
    /**
     * Slot order used for every gear transfer, drop and unload in this class.
     */
    private static final EquipmentSlot[] ALL_SLOTS = {EquipmentSlot.MAINHAND, EquipmentSlot.OFFHAND, EquipmentSlot.HEAD, EquipmentSlot.CHEST, EquipmentSlot.LEGS, EquipmentSlot.FEET};
    private ArmorStandBehaviorHandler() {}
    /**
     * Creates the nested compound on first access, so callers never receive a missing tag; every
     * change is followed by saveData, which puts the compound back under ROOT.
     */
    private static CompoundTag data(Entity entity){ CompoundTag p=entity.getPersistentData(); if(!p.contains(ROOT)) p.put(ROOT,new CompoundTag()); return p.getCompound(ROOT); }
    private static void saveData(Entity entity, CompoundTag tag){ entity.getPersistentData().put(ROOT,tag); }
    /**
     * Overwrites the waxed, sentient, placed, state and cooldown fields every time it is called,
     * whatever was there before, and resets pose and scale. The endless cooldown and the early
     * return for waxed stands in onEntityTick together keep a waxed stand still until it is
     * unwaxed.
     */
    public static void initializeWaxedStand(ArmorStand stand){ CompoundTag d=data(stand); long now=stand.level().getGameTime(); d.putBoolean(K_INIT,true); d.putBoolean(K_WAXED,true); d.putBoolean(K_SENTIENT,false); d.putLong(K_PLACED,now); d.putString(K_STATE,DISGUISED); d.putLong(K_COOLDOWN_UNTIL,Long.MAX_VALUE); saveData(stand,d); stand.setShowArms(ArmorStandConfig.ARMS_ENABLED.get()); stand.setNoBasePlate(false); resetPoseAndScale(stand); stand.setCustomName(Component.literal("涂蜡的盔甲架")); stand.setCustomNameVisible(false); }
    /**
     * Writes defaults only while K_INIT is absent, so calling it on every tick is cheap and keeps
     * an existing state; arm visibility is applied again each time so config changes take effect.
     * Example: check interval 30 s gives the first sentience check at now+600 ticks.
     */
    public static void initializeNormalStand(ArmorStand stand){ CompoundTag d=data(stand); if(!d.getBoolean(K_INIT)){ long now=stand.level().getGameTime(); d.putBoolean(K_INIT,true); d.putBoolean(K_WAXED,false); d.putBoolean(K_SENTIENT,false); d.putLong(K_PLACED,now); d.putLong(K_NEXT_SENTIENCE,now+ArmorStandConfig.SENTIENCE_CHECK_SECONDS.get()*20L); d.putString(K_STATE,DISGUISED); d.putLong(K_COOLDOWN_UNTIL,now+ArmorStandConfig.DISGUISE_COOLDOWN_SECONDS.get()*20L); saveData(stand,d);} stand.setShowArms(ArmorStandConfig.ARMS_ENABLED.get()); }
    public static boolean isMoving(ArmorStand as){ String s=data(as).getString(K_STATE); return ROAMING.equals(s)||PANIC.equals(s); }
    public static boolean isSentient(ArmorStand as){ return data(as).getBoolean(K_SENTIENT); }
    public static boolean isWaxed(ArmorStand as){ return data(as).getBoolean(K_WAXED); }

    /**
     * Order matters: server side and the global toggle come first, then setup, then black cat
     * suppression (checked even for waxed stands), then the waxed early return, then either the
     * sentience roll or, for sentient stands, particles plus movement or revival.
     */
    public static void onEntityTick(EntityTickEvent.Post e){
        if(!(e.getEntity() instanceof ArmorStand stand) || !(stand.level() instanceof ServerLevel level)) return;
        if(!ArmorStandConfig.ENABLED.get()) return;
        initializeNormalStand(stand); CompoundTag d=data(stand); long now=level.getGameTime();
        // A visible black cat stops a moving stand where it is. If enabled, it also removes
        // sentience from an unwaxed stand and restarts its age, so the whole delay must pass
        // again.
        if(ArmorStandConfig.BLACK_CAT_SUPPRESSION.get() && hasVisibleBlackCat(level,stand)){ if(isMoving(stand)) disguise(stand,false); if(ArmorStandConfig.BLACK_CAT_REMOVES_SENTIENCE.get() && !d.getBoolean(K_WAXED) && d.getBoolean(K_SENTIENT)){ d.putBoolean(K_SENTIENT,false); d.putLong(K_PLACED,now); d.putLong(K_NEXT_SENTIENCE,now+ArmorStandConfig.SENTIENCE_CHECK_SECONDS.get()*20L); saveData(stand,d);} return; }
        if(d.getBoolean(K_WAXED)) return;
        if(!d.getBoolean(K_SENTIENT)){ tickSentience(level,stand,d,now); return; }
        emitSentienceParticles(level,stand);
        if(isMoving(stand)) tickMovement(level,stand,d,now); else tickRevival(level,stand,d,now);
    }

    /**
     * Both gates must pass: the age delay in days (one day is 24000 ticks, so 2 days is 48000) and
     * the next check time. The next check is scheduled before the roll, so a failed roll waits a
     * full interval.
     */
    private static void tickSentience(ServerLevel level, ArmorStand stand, CompoundTag d, long now){
        if(!ArmorStandConfig.SENTIENCE_ENABLED.get()) return;
        long delay=ArmorStandConfig.SENTIENCE_DELAY_DAYS.get()*24000L; if(now-d.getLong(K_PLACED)<delay || now<d.getLong(K_NEXT_SENTIENCE)) return;
        d.putLong(K_NEXT_SENTIENCE,now+ArmorStandConfig.SENTIENCE_CHECK_SECONDS.get()*20L);
        if(level.getRandom().nextDouble()<ArmorStandConfig.SENTIENCE_CHANCE.get()) makeSentient(stand); else saveData(stand,d);
    }
    /**
     * Becomes sentient but stays disguised; the next revival check is set to the end of the
     * cooldown, so tickRevival first acts when the cooldown expires.
     */
    public static void makeSentient(ArmorStand stand){ CompoundTag d=data(stand); long now=stand.level().getGameTime(); d.putBoolean(K_SENTIENT,true); d.putString(K_STATE,DISGUISED); d.putLong(K_COOLDOWN_UNTIL,now+ArmorStandConfig.DISGUISE_COOLDOWN_SECONDS.get()*20L); d.putLong(K_NEXT_REVIVE,d.getLong(K_COOLDOWN_UNTIL)); saveData(stand,d); stand.setShowArms(ArmorStandConfig.ARMS_ENABLED.get()); stand.setNoBasePlate(false); }
    /**
     * Returns the stand to a non-sentient disguised state and restarts its age and sentience
     * schedule; it also clears the custom name and resets pose and scale.
     */
    public static void clearSentience(ArmorStand stand){ CompoundTag d=data(stand); long now=stand.level().getGameTime(); d.putBoolean(K_SENTIENT,false); d.putString(K_STATE,DISGUISED); d.putLong(K_PLACED,now); d.putLong(K_NEXT_SENTIENCE,now+ArmorStandConfig.SENTIENCE_CHECK_SECONDS.get()*20L); saveData(stand,d); stand.setNoBasePlate(false); stand.setCustomName(null); resetPoseAndScale(stand); }

    /**
     * The next revival check is scheduled and saved before the armor and visibility conditions, so
     * a stand that fails them still waits a full interval. Revival needs at least one player who
     * can see it; with the all-backs option, every such player must be facing away.
     */
    private static void tickRevival(ServerLevel level, ArmorStand stand, CompoundTag d, long now){
        if(now<d.getLong(K_COOLDOWN_UNTIL) || now<d.getLong(K_NEXT_REVIVE)) return; d.putLong(K_NEXT_REVIVE,now+ArmorStandConfig.REVIVE_CHECK_SECONDS.get()*20L); saveData(stand,d);
        if(ArmorStandConfig.REQUIRE_FULL_ARMOR.get() && !hasFullArmor(stand)) return;
        List<ServerPlayer> players=visiblePlayers(level,stand); if(players.isEmpty() || (ArmorStandConfig.REQUIRE_ALL_PLAYERS_BACK.get() && !allPlayersBackFacing(stand,players))) return;
        if(level.getRandom().nextDouble()<ArmorStandConfig.REVIVE_CHANCE.get()) startRoaming(stand,randomRoamSeconds(level));
    }
    /**
     * Orders the two config values so a swapped min and max still work, and includes both ends.
     * Example: min 5, max 10 gives 5 + nextInt(6), which is 5 to 10 seconds.
     */
    private static int randomRoamSeconds(ServerLevel level){ int min=Math.min(ArmorStandConfig.ROAM_MIN_SECONDS.get(),ArmorStandConfig.ROAM_MAX_SECONDS.get()); int max=Math.max(ArmorStandConfig.ROAM_MIN_SECONDS.get(),ArmorStandConfig.ROAM_MAX_SECONDS.get()); return min+level.getRandom().nextInt(max-min+1); }
    /**
     * Duration is clamped to at least one second. The walk phase is randomized so stands do not
     * step in sync. A next pathfind time of 0 forces a route on the first movement tick. The base
     * plate is hidden, a name is set but not shown, and gravity is turned on so the stand can fall
     * while it walks.
     */
    public static void startRoaming(ArmorStand stand,int seconds){ CompoundTag d=data(stand); long now=stand.level().getGameTime(); d.putBoolean(K_SENTIENT,true); d.putString(K_STATE,ROAMING); d.putLong(K_STATE_UNTIL,now+Math.max(1,seconds)*20L); d.putBoolean(K_REACTION_USED,false); d.putDouble(K_WALK_PHASE,stand.getRandom().nextDouble()*Math.PI*2.0); d.putLong(K_NEXT_PATHFIND,0L); chooseRandomDirection(stand,d); saveData(stand,d); stand.setNoBasePlate(true); stand.setShowArms(ArmorStandConfig.ARMS_ENABLED.get()); stand.setCustomName(Component.literal("可疑的盔甲架")); stand.setCustomNameVisible(false); stand.setNoGravity(false); }
    /**
     * The hide time is drawn from the inclusive ordered config range and converted to ticks. A
     * clear-since value of 0 means the stand has not yet been out of sight, which tickMovement
     * uses to start the timer.
     */
    public static void startPanic(ArmorStand stand){ CompoundTag d=data(stand); d.putBoolean(K_SENTIENT,true); d.putString(K_STATE,PANIC); d.putLong(K_PANIC_CLEAR_SINCE,0L); int min=Math.min(ArmorStandConfig.PANIC_HIDE_MIN_SECONDS.get(),ArmorStandConfig.PANIC_HIDE_MAX_SECONDS.get()); int max=Math.max(ArmorStandConfig.PANIC_HIDE_MIN_SECONDS.get(),ArmorStandConfig.PANIC_HIDE_MAX_SECONDS.get()); d.putInt(K_PANIC_HIDE_TICKS,(min+stand.getRandom().nextInt(max-min+1))*20); d.putLong(K_NEXT_PATHFIND,0L); fleeFromNearestPlayer(stand,d); saveData(stand,d); stand.setNoBasePlate(true); stand.setCustomName(Component.literal("可疑的盔甲架")); ModSounds.playPanic(stand); }

    /**
     * Runs once per tick while roaming or panicking: an optional step sound, a one-time reaction
     * to being looked at, then the state end checks, then the move and collision handling.
     */
    private static void tickMovement(ServerLevel level, ArmorStand stand, CompoundTag d, long now){
        String state=d.getString(K_STATE);
        if(ArmorStandConfig.MOVE_SOUND_ENABLED.get() && stand.tickCount%ArmorStandConfig.MOVE_SOUND_INTERVAL_TICKS.get()==0){
            stand.playSound(SoundEvents.ARMOR_STAND_FALL,0.35F,0.85F+level.getRandom().nextFloat()*0.3F);
        }
        List<ServerPlayer> watchingPlayers=visiblePlayers(level,stand);
        // Only a roaming stand reacts, and only once per roaming period. applyRandomReaction
        // writes its own data and may change the state, so the tag and state are read again; a
        // stand that chose to disguise has already been teleported, so the tick stops.
        if(ArmorStandConfig.REACTIONS_ENABLED.get() && ROAMING.equals(state) && !d.getBoolean(K_REACTION_USED) && anyPlayerLooking(stand,watchingPlayers)){
            d.putBoolean(K_REACTION_USED,true); applyRandomReaction(stand); d=data(stand); state=d.getString(K_STATE); if(DISGUISED.equals(state)) return;
        }
        // Panic ends only after the stand has been out of every player's sight for the whole hide
        // time. Example: hide time 100 ticks, unseen from tick 1000, it disguises at tick 1100;
        // being seen in between resets the timer and renews the flee direction.
        if(PANIC.equals(state)){
            if(!watchingPlayers.isEmpty()){
                d.putLong(K_PANIC_CLEAR_SINCE,0L);
                fleeFromNearestPlayer(stand,d);
            }else{
                long since=d.getLong(K_PANIC_CLEAR_SINCE);
                if(since==0L) d.putLong(K_PANIC_CLEAR_SINCE,now);
                else if(now-since>=d.getInt(K_PANIC_HIDE_TICKS)){
                    disguise(stand,false);
                    return;
                }
            }
        }else if(now>=d.getLong(K_STATE_UNTIL)){
            disguise(stand,false);
            return;
        }
        // Roughly every 25 ticks a roaming stand has a 35% chance to pick a new heading, with an
        // immediate route update.
        if(stand.tickCount%25==0 && ROAMING.equals(state) && level.getRandom().nextFloat()<0.35F){ chooseRandomDirection(stand,d); d.putLong(K_NEXT_PATHFIND,0L); }
        // moveStand can break and discard the stand by hitting a wall, and so can the collision
        // handling, so each step checks isRemoved before touching the stand or saving its data.
        moveStand(level,stand,d,PANIC.equals(state)); if(stand.isRemoved()) return; handlePanicCollisions(level,stand,d,PANIC.equals(state)); if(!stand.isRemoved()) saveData(stand,d);
    }

    /**
     * Per tick: refresh the heading (subject to the pathfind cooldown), normalize it, scale it to
     * the speed, refuse to walk into liquid, face the heading, move with collision, fall back to a
     * direct placement, then animate and react to being blocked.
     */
    private static void moveStand(ServerLevel level, ArmorStand stand, CompoundTag d, boolean panic){
        updateNavigationDirection(level,stand,d,panic,false);
        double x=d.getDouble(K_DIR_X), z=d.getDouble(K_DIR_Z), len=Math.sqrt(x*x+z*z);
        // A zero heading is replaced by a random one; if that is still zero the stand skips this
        // tick instead of dividing by zero.
        if(len<1.0E-3){ chooseRandomDirection(stand,d); x=d.getDouble(K_DIR_X); z=d.getDouble(K_DIR_Z); len=Math.sqrt(x*x+z*z); if(len<1.0E-3) return; }
        // Speed is in blocks per tick. Example: base 0.1 with a panic multiplier of 2 moves 0.2
        // blocks per tick. The liquid probe uses the block the stand would enter at its feet.
        x/=len; z/=len; double speed=ArmorStandConfig.BASE_MOVE_SPEED.get()*(panic?ArmorStandConfig.PANIC_SPEED_MULTIPLIER.get():1.0); Vec3 delta=new Vec3(x*speed,0,z*speed); BlockPos ahead=BlockPos.containing(stand.getX()+delta.x,stand.getY(),stand.getZ()+delta.z);
        // Liquid ahead: a roaming stand picks a new random goal, while a panicking stand keeps its
        // flee goal; both force a route update and do not move this tick.
        if(ArmorStandConfig.AVOID_LIQUIDS.get() && (!level.getFluidState(ahead).isEmpty() || !level.getFluidState(ahead.above()).isEmpty())){ if(!panic) chooseRandomDirection(stand,d); d.putLong(K_NEXT_PATHFIND,0L); updateNavigationDirection(level,stand,d,panic,true); return; }
        // atan2(-x, z) matches Minecraft yaw, where 0 faces +Z. Example: heading (1, 0) gives
        // atan2(-1, 0) = -90 degrees, facing +X. Body and head are set too so the model turns as
        // one.
        float yaw=(float)(Mth.atan2(-x,z)*(180/Math.PI)); stand.setYRot(yaw); stand.setYBodyRot(yaw); stand.setYHeadRot(yaw);
        double beforeX=stand.getX(), beforeY=stand.getY(), beforeZ=stand.getZ();
        // The vertical speed is saved before move() so it can be restored below, keeping gravity
        // working while horizontal drift is removed.
        double fallSpeed=stand.getDeltaMovement().y;
        stand.move(MoverType.SELF,delta);
        double moved=Math.sqrt(Mth.square(stand.getX()-beforeX)+Mth.square(stand.getZ()-beforeZ));
        // move() made no progress but the target box is free: place the stand directly
        if(moved<=5.0E-4 && level.noCollision(stand,stand.getBoundingBox().move(delta))){
            // Y is kept unchanged, so this placement never climbs or drops; moved then counts as
            // the full step so animation and blocked detection treat it as progress.
            stand.setPos(beforeX+delta.x,beforeY,beforeZ+delta.z);
            moved=delta.horizontalDistance();
        }
        // Zeroes horizontal velocity and keeps only downward vertical velocity, so the stand falls
        // normally but is not pushed around or launched upward between ticks.
        stand.setDeltaMovement(0,Math.min(fallSpeed,0),0);
        // With the walk animation on, the pose only advances when the stand actually moved; with
        // it off, the neutral pose is applied every tick.
        if(ArmorStandConfig.PLAYER_WALK_ANIMATION.get() && moved>5.0E-4) applyPlayerWalkPose(stand,d,panic,moved);
        else if(!ArmorStandConfig.PLAYER_WALK_ANIMATION.get()) resetPoseOnly(stand);
        // Blocked means under 0.0005 blocks of progress or a horizontal collision. A panicking
        // stand facing a two-block-high wall breaks apart with its gear; otherwise it picks a new
        // goal (roaming only) and forces a new route.
        if(moved<=5.0E-4 || stand.horizontalCollision){
            if(panic && ArmorStandConfig.WALL_SCATTER.get() && hasTwoBlockWallAhead(level,stand,x,z)) scatter(stand,true);
            else{
                if(!panic) chooseRandomDirection(stand,d);
                d.putLong(K_NEXT_PATHFIND,0L);
                updateNavigationDirection(level,stand,d,panic,true);
            }
        }
    }

    /**
     * Turns the distance moved into a pose. The phase step grows with the ratio of actual to
     * expected distance, clamped to 0.35 to 1.5. Example: moved 0.05 with 0.1 expected gives a
     * ratio of 0.5; with an animation speed of 0.6 the phase advances 0.3 radians.
     */
    private static void applyPlayerWalkPose(ArmorStand stand, CompoundTag d, boolean panic, double distancePerTick){
        double speed=Mth.clamp(distancePerTick/Math.max(0.001,ArmorStandConfig.BASE_MOVE_SPEED.get()*(panic?ArmorStandConfig.PANIC_SPEED_MULTIPLIER.get():1.0)),0.35,1.50);
        double panicAnim=panic?ArmorStandConfig.PANIC_ANIMATION_MULTIPLIER.get():1.0;
        double phase=d.getDouble(K_WALK_PHASE)+ArmorStandConfig.WALK_ANIMATION_SPEED.get()*panicAnim*speed;
        // Keeps the stored phase inside one cycle so the saved double does not grow without limit.
        if(phase>Math.PI*2.0) phase%=Math.PI*2.0;
        d.putDouble(K_WALK_PHASE,phase);

        // Legs swing in opposite directions, each arm opposite to the leg on its side, and the
        // head bobs twice per stride because it uses twice the phase.
        float legSwing=(float)(Math.sin(phase)*ArmorStandConfig.WALK_LEG_SWING_DEGREES.get()*panicAnim);
        float armSwing=(float)(Math.sin(phase)*ArmorStandConfig.WALK_ARM_SWING_DEGREES.get()*panicAnim);
        float bodySway=(float)(Math.sin(phase)*ArmorStandConfig.WALK_BODY_SWAY_DEGREES.get()*panicAnim);
        float headBob=(float)(Math.sin(phase*2.0)*ArmorStandConfig.WALK_HEAD_BOB_DEGREES.get()*panicAnim);
        // Forward lean in degrees, stronger while panicking; it also tilts the head and arms
        // through the factors below.
        float lean=panic?7.0F:2.0F;

        stand.setHeadPose(new Rotations(headBob-lean*0.18F,-bodySway*0.35F,-bodySway*0.25F));
        stand.setBodyPose(new Rotations(lean,bodySway*0.40F,bodySway));
        stand.setLeftArmPose(new Rotations(-armSwing-lean*0.35F,0.0F,-4.0F-bodySway*0.25F));
        stand.setRightArmPose(new Rotations(armSwing-lean*0.35F,0.0F,4.0F-bodySway*0.25F));
        stand.setLeftLegPose(new Rotations(legSwing,0.0F,-1.0F+bodySway*0.15F));
        stand.setRightLegPose(new Rotations(-legSwing,0.0F,1.0F+bodySway*0.15F));
    }
    /**
     * A fixed neutral pose; resetPoseAndScale builds on it, and moveStand uses it when the walk
     * animation is off.
     */
    private static void resetPoseOnly(ArmorStand stand){stand.setHeadPose(new Rotations(0,0,0));stand.setBodyPose(new Rotations(0,0,0));stand.setLeftArmPose(new Rotations(-10,0,-10));stand.setRightArmPose(new Rotations(-15,0,10));stand.setLeftLegPose(new Rotations(-1,0,-1));stand.setRightLegPose(new Rotations(1,0,1));}

    /**
     * Probes the block 0.6 blocks ahead along the unit heading at foot level and the one above it;
     * both must have a collision shape, so a one-block step does not count as a wall.
     */
    private static boolean hasTwoBlockWallAhead(ServerLevel level, ArmorStand stand,double x,double z){BlockPos front=BlockPos.containing(stand.getX()+x*0.60,stand.getY(),stand.getZ()+z*0.60);return !level.getBlockState(front).getCollisionShape(level,front).isEmpty() && !level.getBlockState(front.above()).getCollisionShape(level,front.above()).isEmpty();}
    /**
     * Only panicking stands collide, and only the first living entity returned near the slightly
     * enlarged box is handled. Players and already bumped entities take damage and the stand
     * breaks with its gear. An eligible entity receives all gear and is marked, and the stand
     * breaks without gear. A shorter entity takes damage and the stand reverses both heading and
     * goal. Anything else takes damage and the stand breaks with its gear.
     */
    private static void handlePanicCollisions(ServerLevel level, ArmorStand stand, CompoundTag d, boolean panic){if(!panic) return;List<LivingEntity> hit=level.getEntitiesOfClass(LivingEntity.class,stand.getBoundingBox().inflate(0.18),e->e!=stand&&e.isAlive()&&!e.isSpectator());if(hit.isEmpty()) return;LivingEntity target=hit.get(0);if(target instanceof Player || target.getPersistentData().getBoolean(K_BUMPED)){hurtCollisionTarget(level,target);scatter(stand,true);return;}if(canReceiveEquipment(target) && ArmorStandConfig.EQUIPMENT_SWAP.get()){transferEquipment(stand,target);target.getPersistentData().putBoolean(K_BUMPED,true);target.getPersistentData().putBoolean(K_TRANSFERRED,true);scatter(stand,false);}else if(target.getBbHeight()<stand.getBbHeight()){hurtCollisionTarget(level,target);d.putDouble(K_DIR_X,-d.getDouble(K_DIR_X));d.putDouble(K_DIR_Z,-d.getDouble(K_DIR_Z));d.putDouble(K_DESIRED_X,d.getDouble(K_DIR_X));d.putDouble(K_DESIRED_Z,d.getDouble(K_DIR_Z));d.putLong(K_NEXT_PATHFIND,0L);}else{hurtCollisionTarget(level,target);scatter(stand,true);}}
    /**
     * Zero or negative configured damage skips the hurt call entirely.
     */
    private static void hurtCollisionTarget(ServerLevel level, LivingEntity target){float amount=ArmorStandConfig.COLLISION_DAMAGE.get().floatValue();if(amount>0) target.hurt(level.damageSources().generic(),amount);}
    private static boolean canReceiveEquipment(LivingEntity e){return EquipmentEligibility.canReceive(e);}
    /**
     * Each target slot is cleared and then given the stand's item; copyAndClear empties the
     * stand's slot, so the gear moves rather than being copied.
     */
    private static void transferEquipment(ArmorStand stand, LivingEntity target){for(EquipmentSlot slot:ALL_SLOTS){target.setItemSlot(slot,ItemStack.EMPTY);target.setItemSlot(slot,stand.getItemBySlot(slot).copyAndClear());}}
    /**
     * Applies only to entities that received stand gear. Each non-empty slot is added as an item
     * entity at the entity's position and then emptied, and the flag is removed so the handler
     * adds each item once.
     */
    public static void onLivingDrops(LivingDropsEvent e){LivingEntity living=e.getEntity();if(!living.getPersistentData().getBoolean(K_TRANSFERRED))return;for(EquipmentSlot slot:ALL_SLOTS){ItemStack stack=living.getItemBySlot(slot);if(!stack.isEmpty()){e.getDrops().add(new ItemEntity(living.level(),living.getX(),living.getY(),living.getZ(),stack.copy()));living.setItemSlot(slot,ItemStack.EMPTY);}}living.getPersistentData().remove(K_TRANSFERRED);}

    /**
     * Checks in priority order: server side only; a sneaking player holding honeycomb waxes the
     * stand; a moving stand with gear locked refuses; hand interaction can be turned off. An
     * arm-height click on a side targets that hand: sneaking takes the item, otherwise items are
     * swapped. A non-armor item clicked elsewhere goes to the first free hand. Armor and name tags
     * are never canceled, so normal handling applies to them.
     */
    public static void onSpecificInteract(PlayerInteractEvent.EntityInteractSpecific e){if(!(e.getTarget() instanceof ArmorStand as)||as.level().isClientSide())return;initializeNormalStand(as);Player player=e.getEntity();InteractionHand hand=e.getHand();ItemStack heldItem=player.getItemInHand(hand);if(ArmorStandConfig.HONEYCOMB_WAX.get()&&player.isShiftKeyDown()&&heldItem.is(Items.HONEYCOMB)){wax(as,player,heldItem);cancel(e,InteractionResult.SUCCESS);return;}if(isMoving(as)&&ArmorStandConfig.LOCK_GEAR_WHILE_MOVING.get()){cancel(e,InteractionResult.FAIL);return;}if(!ArmorStandConfig.HAND_INTERACTION_ENABLED.get())return;EquipmentSlot slot=preciseArmSlot(as,e.getLocalPos());boolean nameTag=heldItem.is(Items.NAME_TAG);boolean armor=!heldItem.isEmpty()&&isWearableArmor(as,heldItem);if(slot!=null&&!nameTag){if(player.isShiftKeyDown()){if(takeFromSlot(player,as,slot)){playHandFeedback(as,false);cancel(e,InteractionResult.SUCCESS);}return;}if(!heldItem.isEmpty()||!as.getItemBySlot(slot).isEmpty()){if(swapHandItemVanillaStyle(player,as,hand,slot)){playHandFeedback(as,!heldItem.isEmpty());cancel(e,InteractionResult.SUCCESS);}return;}} if(!heldItem.isEmpty()&&!armor&&!nameTag){EquipmentSlot handSlot=selectSequentialHandSlot(as);if(swapHandItemVanillaStyle(player,as,hand,handSlot)){playHandFeedback(as,true);cancel(e,InteractionResult.SUCCESS);}}}
    /**
     * Shears take back gear that a mob received from a stand: items go to the inventory or drop at
     * the player, the mob is marked as bumped, the shears lose one durability point, and the
     * interaction is consumed.
     */
    public static void onEntityInteract(PlayerInteractEvent.EntityInteract event){
        if(event.getEntity().level().isClientSide()) return;
        LivingEntity target=event.getTarget() instanceof LivingEntity living?living:null;
        if(target==null||target instanceof ArmorStand) return;
        Player player=event.getEntity();
        ItemStack stack=player.getItemInHand(event.getHand());
        if(!ArmorStandConfig.SHEARS_UNLOAD.get()||!stack.is(Items.SHEARS)||!target.getPersistentData().getBoolean(K_TRANSFERRED)) return;
        for(EquipmentSlot slot:ALL_SLOTS){ItemStack equipment=target.getItemBySlot(slot).copyAndClear();if(!equipment.isEmpty()&&!player.addItem(equipment))player.drop(equipment,false);}
        target.getPersistentData().remove(K_TRANSFERRED);
        target.getPersistentData().putBoolean(K_BUMPED,true);
        stack.hurtAndBreak(1,player,LivingEntity.getSlotForHand(event.getHand()));
        event.setCanceled(true);event.setCancellationResult(InteractionResult.SUCCESS);
    }
    /**
     * Hitting a still waxed stand breaks it with its gear and cancels the attack. A still unwaxed
     * stand is left to normal handling. A moving stand breaks when hit with a sword if enabled,
     * and the attack is canceled under damage immunity or once the stand is gone.
     */
    public static void onAttack(AttackEntityEvent e){if(!(e.getTarget() instanceof ArmorStand as))return;if(isWaxed(as)&&!isMoving(as)){scatter(as,true);e.setCanceled(true);return;}if(!isMoving(as))return;ItemStack weapon=e.getEntity().getMainHandItem();if(ArmorStandConfig.SWORD_SCATTER.get()&&weapon.is(ItemTags.SWORDS))scatter(as,true);if(ArmorStandConfig.MOVING_DAMAGE_IMMUNITY.get()||as.isRemoved())e.setCanceled(true);}
    /**
     * Applies only to moving stands: any thrown potion as the direct source breaks the stand if
     * enabled, and damage is canceled under immunity or after removal.
     */
    public static void onIncomingDamage(LivingIncomingDamageEvent e){if(!(e.getEntity() instanceof ArmorStand as)||!isMoving(as))return;if(ArmorStandConfig.HARMING_POTION_SCATTER.get()&&e.getSource().getDirectEntity() instanceof ThrownPotion)scatter(as,true);if(ArmorStandConfig.MOVING_DAMAGE_IMMUNITY.get()||as.isRemoved())e.setCanceled(true);}
    /**
     * Does nothing on an already waxed stand; players without creative mode use up one honeycomb.
     */
    private static void wax(ArmorStand stand, Player player, ItemStack heldItem){if(isWaxed(stand))return;initializeWaxedStand(stand);if(!player.isCreative())heldItem.shrink(1);stand.level().playSound(null,stand.blockPosition(),SoundEvents.HONEYCOMB_WAX_ON,SoundSource.BLOCKS,1F,1F);} 
    /**
     * Restarts the stand as if newly placed: not sentient, age and cooldown from now, name
     * removed, pose and scale reset.
     */
    public static void unwax(ArmorStand stand){CompoundTag d=data(stand);long now=stand.level().getGameTime();d.putBoolean(K_WAXED,false);d.putBoolean(K_SENTIENT,false);d.putLong(K_PLACED,now);d.putLong(K_NEXT_SENTIENCE,now+ArmorStandConfig.SENTIENCE_CHECK_SECONDS.get()*20L);d.putLong(K_COOLDOWN_UNTIL,now+ArmorStandConfig.DISGUISE_COOLDOWN_SECONDS.get()*20L);d.putString(K_STATE,DISGUISED);saveData(stand,d);stand.setCustomName(null);resetPoseAndScale(stand);}
    /**
     * Needs a server level because of the cast. The stand is moved to the nearest valid block
     * center, stopped, given its base plate back and its waxed name if any, and the revival
     * cooldown restarts. Clearing the reaction flag and the walk phase gives the next roaming
     * period a fresh reaction and phase. Bad acting leaves an odd pose or scale that gives the
     * stand away.
     */
    public static void disguise(ArmorStand stand,boolean badActing){CompoundTag d=data(stand);long now=stand.level().getGameTime();Vec3 target=findNearestDisguisePosition((ServerLevel)stand.level(),stand);stand.teleportTo(target.x,target.y,target.z);stand.setDeltaMovement(Vec3.ZERO);stand.setNoBasePlate(false);stand.setCustomName(d.getBoolean(K_WAXED)?Component.literal("涂蜡的盔甲架"):null);d.putString(K_STATE,DISGUISED);d.putLong(K_COOLDOWN_UNTIL,now+ArmorStandConfig.DISGUISE_COOLDOWN_SECONDS.get()*20L);d.putLong(K_NEXT_REVIVE,d.getLong(K_COOLDOWN_UNTIL));d.putBoolean(K_REACTION_USED,false);d.remove(K_WALK_PHASE);saveData(stand,d);if(badActing) applyBadActing(stand); else resetPoseAndScale(stand);} 
    /**
     * Weighted pick. Example: disguise 3, ignore 5, panic 2 gives total 10; rolls 0 to 2 disguise,
     * 3 to 7 keep roaming, 8 and 9 panic. A total of zero or less does nothing.
     */
    public static void applyRandomReaction(ArmorStand stand){int ignoreWeight=ArmorStandConfig.REACTION_IGNORE_WEIGHT.get();int disguiseWeight=ArmorStandConfig.REACTION_DISGUISE_WEIGHT.get();int panicWeight=ArmorStandConfig.REACTION_PANIC_WEIGHT.get();int total=ignoreWeight+disguiseWeight+panicWeight;if(total<=0)return;int roll=stand.getRandom().nextInt(total);if(roll<disguiseWeight)disguise(stand,stand.getRandom().nextDouble()<ArmorStandConfig.BAD_ACTING_CHANCE.get());else if(roll<disguiseWeight+ignoreWeight){/* ignore: keep roaming */}else startPanic(stand);} 
    /**
     * Arrow cases do not fall through. "ignore" starts roaming only if the stand is still; any
     * unknown name falls back to the weighted random reaction.
     */
    public static void forceReaction(ArmorStand stand,String reaction){switch(reaction){case "ignore"->{if(!isMoving(stand))startRoaming(stand,randomRoamSeconds((ServerLevel)stand.level()));}case "disguise"->disguise(stand,stand.getRandom().nextDouble()<ArmorStandConfig.BAD_ACTING_CHANCE.get());case "panic"->startPanic(stand);default->applyRandomReaction(stand);} }
    /**
     * Starts from the neutral pose and scale. One time in three it twists the head, body and arms
     * randomly; otherwise it applies a random scale in the ordered configured range, and refreshes
     * dimensions so the bounding box follows.
     */
    private static void applyBadActing(ArmorStand stand){resetPoseAndScale(stand);if(stand.getRandom().nextInt(3)==0){stand.setHeadPose(randomRot(stand,35));stand.setBodyPose(randomRot(stand,18));stand.setLeftArmPose(randomRot(stand,55));stand.setRightArmPose(randomRot(stand,55));}else{double min=Math.min(ArmorStandConfig.MIN_SCALE.get(),ArmorStandConfig.MAX_SCALE.get());double max=Math.max(ArmorStandConfig.MIN_SCALE.get(),ArmorStandConfig.MAX_SCALE.get());double scale=min+stand.getRandom().nextDouble()*(max-min);AttributeInstance inst=stand.getAttribute(Attributes.SCALE);if(inst!=null)inst.setBaseValue(scale);stand.refreshDimensions();}}
    /**
     * Each axis is a whole number of degrees from -range to +range inclusive. Example: range 35
     * gives nextInt(71) - 35.
     */
    private static Rotations randomRot(ArmorStand stand,int range){return new Rotations(stand.getRandom().nextInt(range*2+1)-range,stand.getRandom().nextInt(range*2+1)-range,stand.getRandom().nextInt(range*2+1)-range);} 
    /**
     * Scale goes back to 1.0 and the dimensions are refreshed so collision matches the visible
     * size again.
     */
    private static void resetPoseAndScale(ArmorStand stand){resetPoseOnly(stand);AttributeInstance inst=stand.getAttribute(Attributes.SCALE);if(inst!=null)inst.setBaseValue(1.0);stand.refreshDimensions();}
    /**
     * No effect on removed stands or on the client. With includeGear the gear drops as items;
     * without it the slots are simply emptied. One armor stand item, waxed or plain to match,
     * always drops before the stand is discarded.
     */
    public static void scatter(ArmorStand stand,boolean includeGear){if(stand.isRemoved()||stand.level().isClientSide())return;boolean waxed=isWaxed(stand);if(includeGear) for(EquipmentSlot slot:ALL_SLOTS){ItemStack stack=stand.getItemBySlot(slot).copyAndClear();if(!stack.isEmpty())stand.spawnAtLocation(stack);} else for(EquipmentSlot slot:ALL_SLOTS)stand.setItemSlot(slot,ItemStack.EMPTY);ItemLike drop=waxed?ModItems.WAXED_ARMOR_STAND.get():Items.ARMOR_STAND;stand.spawnAtLocation(new ItemStack(drop));stand.playSound(SoundEvents.ARMOR_STAND_BREAK,1F,1F);stand.discard();}
    // Maps a click position to a hand slot: side of the body relative to the stand's facing, within arm height
    private static EquipmentSlot preciseArmSlot(ArmorStand stand, Vec3 local){double height=Math.max(0.1,stand.getBbHeight());double heightRatio=local.y/height;if(heightRatio<0.34||heightRatio>0.90)return null;double yaw=Math.toRadians(stand.getYRot());double facingX=-Math.cos(yaw);double facingZ=-Math.sin(yaw);double side=local.x*facingX+local.z*facingZ;double threshold=Math.max(0.045,stand.getBbWidth()*0.16);if(side>threshold)return EquipmentSlot.MAINHAND;if(side<-threshold)return EquipmentSlot.OFFHAND;return null;}
    /**
     * Only armor slots count, so items whose slot is a hand slot are not treated as armor by the
     * interaction handler.
     */
    private static boolean isWearableArmor(ArmorStand stand, ItemStack stack){EquipmentSlot slot=stand.getEquipmentSlotForItem(stack);return slot==EquipmentSlot.HEAD||slot==EquipmentSlot.CHEST||slot==EquipmentSlot.LEGS||slot==EquipmentSlot.FEET;}
    /**
     * Fills the main hand first, then the off hand; when both are full the main hand is chosen and
     * the swap exchanges its item.
     */
    private static EquipmentSlot selectSequentialHandSlot(ArmorStand stand){if(stand.getItemBySlot(EquipmentSlot.MAINHAND).isEmpty())return EquipmentSlot.MAINHAND;if(stand.getItemBySlot(EquipmentSlot.OFFHAND).isEmpty())return EquipmentSlot.OFFHAND;return EquipmentSlot.MAINHAND;}
    /**
     * Three cases. A player with infinite materials placing into an empty slot gives a single copy
     * and keeps the stack. A stack of more than one can only fill an empty slot, with one item
     * split off. Otherwise the hand and the slot contents are exchanged, which also covers an
     * empty hand taking the installed item.
     */
    private static boolean swapHandItemVanillaStyle(Player player,ArmorStand stand,InteractionHand hand,EquipmentSlot slot){ItemStack carried=player.getItemInHand(hand);ItemStack installed=stand.getItemBySlot(slot);if(player.hasInfiniteMaterials()&&installed.isEmpty()&&!carried.isEmpty()){stand.setItemSlot(slot,carried.copyWithCount(1));return true;}if(!carried.isEmpty()&&carried.getCount()>1){if(!installed.isEmpty())return false;stand.setItemSlot(slot,carried.split(1));return true;}stand.setItemSlot(slot,carried);player.setItemInHand(hand,installed);return true;}
    /**
     * Returns false for an empty slot so the caller neither plays feedback nor cancels; items that
     * do not fit go on the ground at the player.
     */
    private static boolean takeFromSlot(Player player,ArmorStand stand,EquipmentSlot slot){ItemStack item=stand.getItemBySlot(slot).copyAndClear();if(item.isEmpty())return false;if(!player.addItem(item))player.drop(item,false);return true;}
    private static void playHandFeedback(ArmorStand stand,boolean install){stand.playSound(install?SoundEvents.ARMOR_STAND_PLACE:SoundEvents.ITEM_PICKUP,install?0.65F:0.45F,install?1.0F:1.15F);} 
    private static void cancel(PlayerInteractEvent.EntityInteractSpecific e,InteractionResult result){e.setCanceled(true);e.setCancellationResult(result);} 
    /**
     * Only the four armor slots are checked; hand items do not matter.
     */
    private static boolean hasFullArmor(ArmorStand stand){return !stand.getItemBySlot(EquipmentSlot.HEAD).isEmpty()&&!stand.getItemBySlot(EquipmentSlot.CHEST).isEmpty()&&!stand.getItemBySlot(EquipmentSlot.LEGS).isEmpty()&&!stand.getItemBySlot(EquipmentSlot.FEET).isEmpty();}
    /**
     * Runs every tick for sentient stands but emits only on interval boundaries, and turns a
     * fractional count into a random extra particle.
     */
    private static void emitSentienceParticles(ServerLevel level, ArmorStand stand){
        if(!ArmorStandConfig.PARTICLES_ENABLED.get())return;
        double interval=Math.max(1.0,ArmorStandConfig.PARTICLE_INTERVAL_TICKS.get());
        // Only emit on ticks that cross an interval boundary
        if(Mth.floor(stand.tickCount/interval)==Mth.floor(Math.max(0,stand.tickCount-1)/interval))return;
        double exact=Math.max(0.0,ArmorStandConfig.PARTICLE_COUNT.get());
        int count=Mth.floor(exact);
        double fraction=exact-count;
        // Example: count 2.3 gives 2 particles plus a 30% chance of a third, so the average
        // matches the config.
        if(fraction>0.0&&level.getRandom().nextDouble()<fraction)count++;
        if(count<=0)return;
        double spread=ArmorStandConfig.PARTICLE_SPREAD.get();
        // Wood block particles appear at 55% of the stand's height, spread evenly in all three
        // axes.
        level.sendParticles(new BlockParticleOption(ParticleTypes.BLOCK,Blocks.STRIPPED_OAK_LOG.defaultBlockState()),stand.getX(),stand.getY()+stand.getBbHeight()*0.55,stand.getZ(),count,spread,spread,spread,0.02);
    }
    /**
     * A cat counts only if its variant key path is "black", it is alive, it is within the enlarged
     * box and the stand has line of sight to it.
     */
    private static boolean hasVisibleBlackCat(ServerLevel level, ArmorStand stand){double range=ArmorStandConfig.BLACK_CAT_RANGE.get();for(Cat cat:level.getEntitiesOfClass(Cat.class,stand.getBoundingBox().inflate(range),Cat::isAlive))if(cat.getVariant().unwrapKey().map(k->"black".equals(k.location().getPath())).orElse(false)&&stand.hasLineOfSight(cat))return true;return false;}
    /**
     * Players are filtered by alive state, not spectating, squared distance against the squared
     * range, and line of sight; tickRevival, tickMovement, fleeFromNearestPlayer and the route
     * search all share this list.
     */
    private static List<ServerPlayer> visiblePlayers(ServerLevel level, ArmorStand stand){double range=ArmorStandConfig.PLAYER_SIGHT_RANGE.get();List<ServerPlayer> result=new ArrayList<>();for(ServerPlayer player:level.players())if(player.isAlive()&&!player.isSpectator()&&stand.distanceToSqr(player)<=range*range&&stand.hasLineOfSight(player))result.add(player);return result;}
    /**
     * A dot product above the threshold means the player faces the stand and blocks revival.
     * Example: threshold 0 means any look within 90 degrees of the stand counts. An empty list
     * returns true, which is why tickRevival checks for no players first.
     */
    private static boolean allPlayersBackFacing(ArmorStand stand, List<ServerPlayer> players){for(ServerPlayer player:players){Vec3 toStand=stand.getEyePosition().subtract(player.getEyePosition()).normalize();Vec3 look=player.getLookAngle().normalize();if(look.dot(toStand)>ArmorStandConfig.BACK_DOT_THRESHOLD.get())return false;}return true;}
    /**
     * Uses at least the threshold. Example: 0.9 means looking within about 26 degrees of the
     * stand's eyes.
     */
    private static boolean anyPlayerLooking(ArmorStand stand, List<ServerPlayer> players){for(ServerPlayer player:players){Vec3 toStand=stand.getEyePosition().subtract(player.getEyePosition()).normalize();Vec3 look=player.getLookAngle().normalize();if(look.dot(toStand)>=ArmorStandConfig.LOOK_DOT_THRESHOLD.get())return true;}return false;}
    /**
     * The goal is always replaced. The actual heading is set only when pathfinding is off or there
     * is no heading yet; otherwise updateNavigationDirection turns the goal into a route heading.
     */
    private static void chooseRandomDirection(ArmorStand stand,CompoundTag d){double a=stand.getRandom().nextDouble()*Math.PI*2;double x=Math.cos(a),z=Math.sin(a);d.putDouble(K_DESIRED_X,x);d.putDouble(K_DESIRED_Z,z);if(!ArmorStandConfig.PATHFINDING_ENABLED.get()||Math.abs(d.getDouble(K_DIR_X))+Math.abs(d.getDouble(K_DIR_Z))<1.0E-3){d.putDouble(K_DIR_X,x);d.putDouble(K_DIR_Z,z);}}
    /**
     * Flees from the nearest visible player and leaves the goal unchanged when none is visible.
     * Closer than 0.1 blocks the flee vector is unreliable, so a random goal is used. The vector
     * is normalized in 3D, so a height difference shortens its horizontal parts; moveStand
     * normalizes again.
     */
    private static void fleeFromNearestPlayer(ArmorStand stand,CompoundTag d){if(!(stand.level() instanceof ServerLevel level))return;ServerPlayer nearest=null;double nearestDistance=Double.MAX_VALUE;for(ServerPlayer player:visiblePlayers(level,stand)){double distance=stand.distanceToSqr(player);if(distance<nearestDistance){nearestDistance=distance;nearest=player;}}if(nearest==null)return;Vec3 flee=stand.position().subtract(nearest.position());if(flee.lengthSqr()<1.0E-2){chooseRandomDirection(stand,d);return;}flee=flee.normalize();d.putDouble(K_DESIRED_X,flee.x);d.putDouble(K_DESIRED_Z,flee.z);if(!ArmorStandConfig.PATHFINDING_ENABLED.get()){d.putDouble(K_DIR_X,flee.x);d.putDouble(K_DIR_Z,flee.z);}}

    /**
     * A missing goal is rebuilt as a flee or random goal. Without pathfinding the goal is used
     * directly. Otherwise the route is recomputed when its cooldown has passed (1 tick in panic,
     * the config value when roaming) or when forced; if no route is found the stand heads straight
     * for the goal.
     */
    private static void updateNavigationDirection(ServerLevel level,ArmorStand stand,CompoundTag d,boolean panic,boolean forceRecalculate){
        double desiredX=d.getDouble(K_DESIRED_X);
        double desiredZ=d.getDouble(K_DESIRED_Z);
        if(Math.abs(desiredX)+Math.abs(desiredZ)<1.0E-3){
            if(panic)fleeFromNearestPlayer(stand,d);else chooseRandomDirection(stand,d);
            desiredX=d.getDouble(K_DESIRED_X);
            desiredZ=d.getDouble(K_DESIRED_Z);
        }
        if(!ArmorStandConfig.PATHFINDING_ENABLED.get()){
            d.putDouble(K_DIR_X,desiredX);
            d.putDouble(K_DIR_Z,desiredZ);
            return;
        }
        long now=level.getGameTime();
        int cooldown=panic?1:ArmorStandConfig.PATH_RECALCULATE_TICKS.get();
        if(!forceRecalculate&&now<d.getLong(K_NEXT_PATHFIND))return;
        d.putLong(K_NEXT_PATHFIND,now+cooldown);
        Vec3 route=findLocalRouteDirection(level,stand,desiredX,desiredZ,panic);
        if(route==null||route.horizontalDistanceSqr()<=1.0E-6){
            d.putDouble(K_DIR_X,desiredX);
            d.putDouble(K_DIR_Z,desiredZ);
        }else{
            Vec3 normalized=route.normalize();
            d.putDouble(K_DIR_X,normalized.x);
            d.putDouble(K_DIR_Z,normalized.z);
        }
    }

    // Breadth-first search over nearby walkable cells; returns the direction to the first step towards the best-scoring cell
    private static Vec3 findLocalRouteDirection(ServerLevel level,ArmorStand stand,double desiredX,double desiredZ,boolean panic){
        // The radius limits both the search depth in steps and a square around the start, so cells
        // never lie more than radius blocks away on either axis.
        int searchRadius=ArmorStandConfig.PATH_SEARCH_RADIUS.get();
        BlockPos start=BlockPos.containing(stand.getX(),stand.getY(),stand.getZ());
        ArrayDeque<BlockPos> open=new ArrayDeque<>();
        // Parent links double as the visited set; the start maps to itself so the walk back can
        // stop there.
        Map<BlockPos,BlockPos> previous=new HashMap<>();
        Map<BlockPos,Integer> distance=new HashMap<>();
        open.add(start);
        previous.put(start,start);
        distance.put(start,0);

        Vec3 desiredVector=new Vec3(desiredX,0.0,desiredZ);
        // A zero goal falls back to +X so the alignment term stays defined.
        if(desiredVector.horizontalDistanceSqr()<1.0E-6)desiredVector=new Vec3(1.0,0.0,0.0);
        desiredVector=desiredVector.normalize();
        // Only in panic is the nearest visible player used as the threat to score cells against.
        ServerPlayer threat=panic?visiblePlayers(level,stand).stream().min(Comparator.comparingDouble(stand::distanceToSqr)).orElse(null):null;

        BlockPos bestTarget=start;
        double bestScore=Double.NEGATIVE_INFINITY;
        // Eight neighbors on one Y level: a diagonal step counts as one step, and the search never
        // goes up or down.
        int[][] offsets={{1,0},{-1,0},{0,1},{0,-1},{1,1},{1,-1},{-1,1},{-1,-1}};
        while(!open.isEmpty()){
            BlockPos current=open.removeFirst();
            int currentDistance=distance.get(current);
            Vec3 toCurrent=new Vec3(current.getX()+0.5-stand.getX(),0.0,current.getZ()+0.5-stand.getZ());
            // Cosine between the cell direction and the goal, from -1 to 1; cells almost under the
            // stand score 0.
            double alignment=toCurrent.horizontalDistance()<0.05?0.0:toCurrent.normalize().dot(desiredVector);
            // Up to four open side neighbors, worth 0.12 each, slightly favor open ground over
            // tight spots.
            double openness=navigableNeighborCount(level,stand,current)*0.12;
            double score;
            if(panic&&threat!=null){
                double dx=current.getX()+0.5-threat.getX();
                double dz=current.getZ()+0.5-threat.getZ();
                // Distance from the threat dominates. Example: a cell 6 blocks from the threat
                // with alignment 0.5, 3 steps out and 2 open sides scores 8.1 + 1.0 + 0.54 + 0.24
                // = 9.88.
                score=Math.sqrt(dx*dx+dz*dz)*1.35+alignment*2.0+currentDistance*0.18+openness;
            }else{
                // Example: alignment 1, 4 steps out and 4 open sides gives 4 + 1.68 + 0.48 = 6.16;
                // the step bonus favors far reachable cells in the goal direction.
                score=alignment*4.0+currentDistance*0.42+openness;
            }
            // Strict greater-than keeps the earlier cell on ties, and breadth-first order makes
            // that the nearer one; the start itself is never a target.
            if(!current.equals(start)&&score>bestScore){
                bestScore=score;
                bestTarget=current;
            }
            // Cells at the depth limit are still scored but not expanded.
            if(currentDistance>=searchRadius)continue;
            for(int[] offset:offsets){
                BlockPos next=current.offset(offset[0],0,offset[1]);
                if(Math.abs(next.getX()-start.getX())>searchRadius||Math.abs(next.getZ()-start.getZ())>searchRadius)continue;
                // The visited check comes first so already reached cells skip the block and
                // collision lookups.
                if(previous.containsKey(next)||!isNavigableCell(level,stand,next))continue;
                // Diagonal steps need both adjacent straight cells free to avoid cutting corners
                if(offset[0]!=0&&offset[1]!=0&&(!isNavigableCell(level,stand,current.offset(offset[0],0,0))||!isNavigableCell(level,stand,current.offset(0,0,offset[1]))))continue;
                previous.put(next,current);
                distance.put(next,currentDistance+1);
                open.addLast(next);
            }
        }
        // No reachable cell other than the start means null, and the caller heads straight for the
        // goal.
        if(bestTarget.equals(start))return null;
        // Walk back along the parent links to the cell next to the start
        BlockPos route=bestTarget;
        while(!previous.get(route).equals(start)&&!previous.get(route).equals(route))route=previous.get(route);
        // Points from the stand's exact position to the center of the first step cell; it is not
        // normalized, and the caller normalizes it.
        return new Vec3(route.getX()+0.5-stand.getX(),0.0,route.getZ()+0.5-stand.getZ());
    }

    /**
     * Counts only the four side neighbors, which feeds the openness bonus in the route score.
     */
    private static int navigableNeighborCount(ServerLevel level,ArmorStand stand,BlockPos pos){
        int count=0;
        if(isNavigableCell(level,stand,pos.east()))count++;
        if(isNavigableCell(level,stand,pos.west()))count++;
        if(isNavigableCell(level,stand,pos.north()))count++;
        if(isNavigableCell(level,stand,pos.south()))count++;
        return count;
    }

    /**
     * The cell is where the stand's feet would stand: it must be free of liquid when avoidance is
     * on, have a block with a collision shape below, and fit the stand's box moved to its center
     * at the current height.
     */
    private static boolean isNavigableCell(ServerLevel level,ArmorStand stand,BlockPos targetFloor){
        if(ArmorStandConfig.AVOID_LIQUIDS.get()&&(!level.getFluidState(targetFloor).isEmpty()||!level.getFluidState(targetFloor.above()).isEmpty()))return false;
        BlockPos floor=targetFloor.below();
        if(level.getBlockState(floor).getCollisionShape(level,floor).isEmpty())return false;
        double targetX=targetFloor.getX()+0.5;
        double targetZ=targetFloor.getZ()+0.5;
        return level.noCollision(stand,stand.getBoundingBox().move(targetX-stand.getX(),0.0,targetZ-stand.getZ()));
    }

    /**
     * Scans squares of growing radius up to 3 around the stand and one block up or down. A spot
     * must be free of liquid, have a full collision block below, and fit the stand's box; inner
     * cells are checked again in each larger square. If none fits, the stand goes to the center of
     * its current block column at its current height, without checks.
     */
    private static Vec3 findNearestDisguisePosition(ServerLevel level,ArmorStand stand){BlockPos base=stand.blockPosition();for(int radius=0;radius<=3;radius++){for(int x=-radius;x<=radius;x++)for(int z=-radius;z<=radius;z++){BlockPos column=base.offset(x,0,z);for(int y=-1;y<=1;y++){BlockPos pos=column.offset(0,y,0);if(!level.getFluidState(pos).isEmpty()||!level.getFluidState(pos.above()).isEmpty())continue;if(!level.getBlockState(pos.below()).isCollisionShapeFullBlock(level,pos.below()))continue;Vec3 target=new Vec3(pos.getX()+0.5,pos.getY(),pos.getZ()+0.5);if(level.noCollision(stand,stand.getBoundingBox().move(target.subtract(stand.position()))))return target;}}}return new Vec3(Math.floor(stand.getX())+0.5,stand.getY(),Math.floor(stand.getZ())+0.5);}

    /**
     * Returns a copy so callers can read the state without changing the stored tag.
     */
    public static CompoundTag statusData(ArmorStand stand){return data(stand).copy();}
    /**
     * Rolls against the chance only; it neither reads nor changes the stand's state.
     */
    public static boolean rollSentience(ArmorStand stand){return stand.getRandom().nextDouble()<ArmorStandConfig.SENTIENCE_CHANCE.get();}
    public static boolean rollRevive(ArmorStand stand){return stand.getRandom().nextDouble()<ArmorStandConfig.REVIVE_CHANCE.get();}
    /**
     * Back-dates the placement time; negative input counts as zero. Example: 60 seconds sets
     * placedAt to now - 1200 ticks.
     */
    public static void setAgeSeconds(ArmorStand stand,int seconds){CompoundTag d=data(stand);d.putLong(K_PLACED,stand.level().getGameTime()-Math.max(0,seconds)*20L);saveData(stand,d);} 
    /**
     * Moves the next revival check along with the cooldown so revival can happen as soon as the
     * new cooldown ends.
     */
    public static void setCooldownSeconds(ArmorStand stand,int seconds){CompoundTag d=data(stand);d.putLong(K_COOLDOWN_UNTIL,stand.level().getGameTime()+Math.max(0,seconds)*20L);d.putLong(K_NEXT_REVIVE,d.getLong(K_COOLDOWN_UNTIL));saveData(stand,d);} 
    public static void setWaxedForCommand(ArmorStand stand,boolean waxed){if(waxed)initializeWaxedStand(stand);else unwax(stand);}
    /**
     * Replaces the whole compound with a new one, so movement, walk phase, pathfinding and
     * reaction keys are dropped rather than reset one by one.
     */
    public static void resetForCommand(ArmorStand stand){CompoundTag d=new CompoundTag();long now=stand.level().getGameTime();d.putBoolean(K_INIT,true);d.putBoolean(K_WAXED,false);d.putBoolean(K_SENTIENT,false);d.putLong(K_PLACED,now);d.putLong(K_NEXT_SENTIENCE,now+ArmorStandConfig.SENTIENCE_CHECK_SECONDS.get()*20L);d.putString(K_STATE,DISGUISED);d.putLong(K_COOLDOWN_UNTIL,now+ArmorStandConfig.DISGUISE_COOLDOWN_SECONDS.get()*20L);saveData(stand,d);stand.setNoBasePlate(false);stand.setShowArms(ArmorStandConfig.ARMS_ENABLED.get());stand.setCustomName(null);resetPoseAndScale(stand);}
}
