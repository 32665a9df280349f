/*
 * Implements an end-rod trap that runs on the server. A player who stays on the top face of an end
 * rod through a countdown is pinned to the rod's centre and hurt at intervals. This lasts until
 * they die, change level, end up more than 2 blocks away, or the rod is gone. Each player tick
 * goes to either the trapped loop or the standing countdown, with per-player state keyed by UUID
 * in two in-memory maps. Continuous hits raise a persistent per-rod count, and from 10 stored hits
 * a rate-limited random roll can destroy the rod and release the player with effects scaled by
 * their hits. Placing an end rod resets that position's count and roll timer.
 */
package dev.octopus.suspiciousblocks.event;

import dev.octopus.suspiciousblocks.data.SuspiciousEndRodSavedData;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.WeakHashMap;

import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.Pose;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.level.BlockEvent;
import net.neoforged.neoforge.event.tick.PlayerTickEvent;

@EventBusSubscriber(modid = "suspiciousblocks")
public final class SuspiciousEndRodHandler {

    /**
     * At 20 ticks per second this is a 3-second countdown.
     */
    private static final int SLIDE_WAIT_TICKS = 60;
    /**
     * Also reused as the amount that one fresh sneak press skips, both in the countdown and in the
     * trap cooldown.
     */
    private static final int DAMAGE_INTERVAL_TICKS = 20;
    /**
     * Minimum game-time gap between break rolls on the same rod, shared by every player trapped on
     * it.
     */
    private static final int BREAK_ROLL_INTERVAL_TICKS = 20;

    private static final float SLIDE_DAMAGE = 5.0F;
    private static final float CONTINUOUS_BASE_DAMAGE = 2.0F;

    // Vertical tolerance between the player's feet and the top of the end rod.
    private static final double POSITION_EPSILON = 0.22;
    // Actual end rod collision box inside the block: flattened to 0.25 in the center axes → [0.375, 0.625]
    private static final double END_ROD_TOP_MIN = 0.375;
    private static final double END_ROD_TOP_MAX = 0.625;
    /**
     * Widens the accepted horizontal band from [0.375, 0.625] to [0.365, 0.635].
     */
    private static final double TOP_FACE_TOLERANCE = 0.01;
    /**
     * A squared value of 4.0 means escape happens beyond 2 blocks from the rod's centre at the
     * rod's base height.
     */
    private static final double ESCAPE_DISTANCE_SQR = 4.0;
    /**
     * A squared value of 1.0E-6 means a drift of more than 0.001 blocks triggers a teleport.
     */
    private static final double PIN_RESYNC_DISTANCE_SQR = 1.0E-6;

    /**
     * The chance is 0.5% at 10 stored hits and rises by 0.25% for each hit beyond that, so 30 hits
     * gives 0.005 + 0.0025 * 20 = 5.5%, and the chance reaches 100% at 408 hits.
     */
    private static final double INITIAL_BREAK_CHANCE = 0.005;
    private static final double BREAK_CHANCE_PER_EXTRA_HIT = 0.0025;

    /**
     * Fixed ids let the temporary penetration modifiers be found and removed after each hit.
     */
    private static final ResourceLocation ARMOR_PEN_ID = ResourceLocation.fromNamespaceAndPath("suspiciousblocks", "end_rod_armor_pen");
    private static final ResourceLocation TOUGHNESS_PEN_ID = ResourceLocation.fromNamespaceAndPath("suspiciousblocks", "end_rod_toughness_pen");

    /**
     * Kept only in memory, so a player's countdown or trap is not kept across a server restart.
     */
    private static final Map<UUID, StandingState> STANDING = new HashMap<>();
    private static final Map<UUID, TrapState> TRAPPED = new HashMap<>();
    /**
     * Weak level keys let the entries of a level that is no longer referenced be dropped; inner
     * keys are BlockPos.asLong values mapped to the game time of the last roll.
     */
    private static final Map<ServerLevel, Map<Long, Long>> LAST_BREAK_ROLL_TICKS = new WeakHashMap<>();

    private SuspiciousEndRodHandler() {}

    @SubscribeEvent
    public static void onPlayerTick(PlayerTickEvent.Post event) {
        // Client-side player ticks are ignored, so all of this state lives on the server.
        if (!(event.getEntity() instanceof ServerPlayer player)) {
            return;
        }

        UUID id = player.getUUID();
        TrapState trap = TRAPPED.get(id);
        // The return means a trapped player never also advances a standing countdown.
        if (trap != null) {
            tickTrapped(player, trap);
            return;
        }

        tickStanding(player);
    }

    @SubscribeEvent
    public static void onBlockPlaced(BlockEvent.EntityPlaceEvent event) {
        if (!(event.getLevel() instanceof ServerLevel level)) {
            return;
        }
        if (!event.getPlacedBlock().is(Blocks.END_ROD)) {
            return;
        }
        // A newly placed rod starts from zero stored hits and no pending roll timer.
        SuspiciousEndRodSavedData.get(level).remove(event.getPos().asLong());
        clearBreakRollState(level, event.getPos());
    }

    private static void tickStanding(ServerPlayer player) {
        UUID id = player.getUUID();
        if (!player.isAlive()) {
            STANDING.remove(id);
            return;
        }

        BlockPos rodPos = rodUnderFeet(player);
        if (rodPos == null) {
            STANDING.remove(id);
            return;
        }

        StandingState current = STANDING.get(id);
        // The countdown restarts when the rod or level changes. lastShift is seeded with the
        // current sneak state, so a sneak held while stepping on does not count as a press.
        if (current == null || current.level != player.serverLevel() || !current.rodPos.equals(rodPos)) {
            current = new StandingState(player.serverLevel(), rodPos, player.isShiftKeyDown());
            STANDING.put(id, current);
        }

        // Normally 60 ticks are needed; a press on the first tick gives 1 + 20 = 21, leaving 39
        // more ticks.
        current.waitTicks++;

        // Each new sneak press during the 3-second countdown skips 1 second.
        boolean shift = player.isShiftKeyDown();
        if (shift && !current.lastShift) {
            current.waitTicks += DAMAGE_INTERVAL_TICKS;
        }
        current.lastShift = shift;

        if (current.waitTicks >= SLIDE_WAIT_TICKS) {
            // STANDING is cleared even if beginTrap declines because the rod is gone, so a player
            // still standing there starts a new countdown next tick.
            beginTrap(player, current.rodPos);
            STANDING.remove(id);
        }
    }

    private static BlockPos rodUnderFeet(ServerPlayer player) {
        // Sampling 0.05 below the feet finds the rod block: feet at rod y + 1 give floor(y + 0.95)
        // = y.
        BlockPos pos = BlockPos.containing(player.getX(), player.getY() - 0.05, player.getZ());
        if (!player.serverLevel().getBlockState(pos).is(Blocks.END_ROD)) {
            return null;
        }
        double targetY = pos.getY() + 1.0;
        // The feet must be within 0.22 blocks of the rod's top, y + 1.
        if (Math.abs(player.getY() - targetY) > POSITION_EPSILON) {
            return null;
        }
        // Offsets within the block column, from 0 to 1, compared against the rod's narrow centre.
        double localX = player.getX() - pos.getX();
        double localZ = player.getZ() - pos.getZ();
        if (localX < END_ROD_TOP_MIN - TOP_FACE_TOLERANCE || localX > END_ROD_TOP_MAX + TOP_FACE_TOLERANCE) {
            return null;
        }
        if (localZ < END_ROD_TOP_MIN - TOP_FACE_TOLERANCE || localZ > END_ROD_TOP_MAX + TOP_FACE_TOLERANCE) {
            return null;
        }
        return pos;
    }

    private static void beginTrap(ServerPlayer player, BlockPos rodPos) {
        ServerLevel level = player.serverLevel();
        if (!level.getBlockState(rodPos).is(Blocks.END_ROD)) {
            return;
        }

        // Seeding lastShift stops a sneak held through the countdown from counting as a first trap
        // press.
        TrapState trap = new TrapState(level, rodPos, player.isShiftKeyDown());
        TRAPPED.put(player.getUUID(), trap);

        // The player is pinned first, so the opening 5-damage hit lands with the player at the rod
        // centre.
        pinPlayer(player, trap);
        applyTrapDamage(player, SLIDE_DAMAGE, 0.0, trap);
    }

    private static void tickTrapped(ServerPlayer player, TrapState trap) {
        UUID id = player.getUUID();
        if (!player.isAlive()) {
            TRAPPED.remove(id);
            STANDING.remove(id);
            return;
        }
        // The level is checked before distance because the rod coordinates mean nothing in another
        // level.
        if (player.serverLevel() != trap.level) {
            TRAPPED.remove(id);
            STANDING.remove(id);
            return;
        }

        // A player moved more than 2 blocks away by other means is released with no release
        // effects and no stored-count change.
        if (player.distanceToSqr(trap.rodPos.getX() + 0.5, trap.rodPos.getY(), trap.rodPos.getZ() + 0.5) > ESCAPE_DISTANCE_SQR) {
            TRAPPED.remove(id);
            STANDING.remove(id);
            return;
        }

        // If the rod was removed by something else, the player still gets release effects and the
        // rod's stored count and roll timer are cleared.
        if (!trap.level.getBlockState(trap.rodPos).is(Blocks.END_ROD)) {
            applyReleaseEffects(player, trap.continuousHits);
            SuspiciousEndRodSavedData.get(trap.level).remove(trap.rodPos.asLong());
            clearBreakRollState(trap.level, trap.rodPos);
            TRAPPED.remove(id);
            STANDING.remove(id);
            return;
        }

        // Re-pinning every tick undoes any movement made since the last tick.
        pinPlayer(player, trap);

        boolean shift = player.isShiftKeyDown();
        // Only a fresh press counts. Taking 20 from the cooldown makes it reach zero on this same
        // tick, so each press forces an immediate hit, and every third press adds one boost step.
        // The post-hit immunity is cleared so that hit is not ignored.
        if (shift && !trap.lastShift) {
            trap.damageCooldown -= DAMAGE_INTERVAL_TICKS;
            player.invulnerableTime = 0;
            trap.crouchPresses++;
            if (trap.crouchPresses % 3 == 0) {
                trap.damageBoostSteps++;
            }
        }
        trap.lastShift = shift;
        trap.damageCooldown--;

        // The reset to a full 20 discards any negative value left by a press, so presses do not
        // build up extra hits.
        if (trap.damageCooldown <= 0) {
            trap.damageCooldown = DAMAGE_INTERVAL_TICKS;
            performContinuousHit(player, trap);
        }
    }

    private static void pinPlayer(ServerPlayer player, TrapState trap) {
        double targetX = trap.rodPos.getX() + 0.5;
        double targetY = trap.rodPos.getY();
        double targetZ = trap.rodPos.getZ() + 0.5;

        // The pose follows the sneak key, because the forced position does not go through normal
        // movement handling.
        player.setPose(player.isShiftKeyDown() ? Pose.CROUCHING : Pose.STANDING);
        // teleportTo is used only when the player has drifted noticeably; otherwise the position
        // is just set.
        if (player.distanceToSqr(targetX, targetY, targetZ) > PIN_RESYNC_DISTANCE_SQR) {
            player.teleportTo(targetX, targetY, targetZ);
        } else {
            player.setPos(targetX, targetY, targetZ);
        }
        // Clearing velocity and fall distance stops motion and fall damage from building up while
        // the player is held.
        player.setDeltaMovement(0.0, 0.0, 0.0);
        player.resetFallDistance();
    }

    private static void performContinuousHit(ServerPlayer player, TrapState trap) {
        // With 3 boost steps, damage is 2 * 1.3 = 2.6 and penetration is 0.15; penetration caps at
        // 1.0 after 20 steps, which is 60 presses.
        float damage = (float) (CONTINUOUS_BASE_DAMAGE * (1.0 + 0.10 * trap.damageBoostSteps));
        double penetration = Math.min(1.0, 0.05 * trap.damageBoostSteps);
        applyTrapDamage(player, damage, penetration, trap);

        trap.continuousHits++;

        // The stored count lives in saved data per rod position, so it grows across traps, players
        // and restarts.
        int storedHits = incrementRodDamage(trap.level, trap.rodPos);
        // The roll at most once per 20 game ticks per rod, and it happens only once 10 hits are
        // stored.
        if (storedHits >= 10 && mayRollBreakNow(trap.level, trap.rodPos)) {
            double chance = Math.min(1.0, INITIAL_BREAK_CHANCE + BREAK_CHANCE_PER_EXTRA_HIT * (storedHits - 10));
            // The block is destroyed, with no drops, only after the random check passes; release
            // follows only if destroyBlock reports success.
            if (player.getRandom().nextDouble() < chance && trap.level.destroyBlock(trap.rodPos, false, player, Block.UPDATE_LIMIT)) {
                applyReleaseEffects(player, trap.continuousHits);
                SuspiciousEndRodSavedData.get(trap.level).remove(trap.rodPos.asLong());
                clearBreakRollState(trap.level, trap.rodPos);
                TRAPPED.remove(player.getUUID());
                STANDING.remove(player.getUUID());
            }
        }
    }

    private static void applyTrapDamage(ServerPlayer player, float damage, double penetration, TrapState trap) {
        ItemStack leggings = player.getItemBySlot(EquipmentSlot.LEGS);
        // -1 marks leggings that are missing or cannot take damage, which turns off the bonus
        // wear.
        int leggingsDamageBefore = leggings.isEmpty() || !leggings.isDamageableItem() ? -1 : leggings.getDamageValue();

        AttributeInstance armor = player.getAttribute(Attributes.ARMOR);
        AttributeInstance toughness = player.getAttribute(Attributes.ARMOR_TOUGHNESS);

        // Each modifier subtracts that share of the current value; for example, armor 20 with 0.15
        // penetration gets -3. The old modifier is removed first so the value read excludes it.
        if (penetration > 0.0) {
            if (armor != null) {
                armor.removeModifier(ARMOR_PEN_ID);
                armor.addTransientModifier(new AttributeModifier(
                        ARMOR_PEN_ID,
                        -armor.getValue() * penetration,
                        AttributeModifier.Operation.ADD_VALUE
                ));
            }
            if (toughness != null) {
                toughness.removeModifier(TOUGHNESS_PEN_ID);
                toughness.addTransientModifier(new AttributeModifier(
                        TOUGHNESS_PEN_ID,
                        -toughness.getValue() * penetration,
                        AttributeModifier.Operation.ADD_VALUE
                ));
            }
        }

        // finally removes the penetration modifiers even if the damage or durability code throws.
        try {
            player.hurt(player.damageSources().cactus(), damage);
            applyLeggingsBonusDurability(player, trap, leggings, leggingsDamageBefore);
        } finally {
            if (armor != null) {
                armor.removeModifier(ARMOR_PEN_ID);
            }
            if (toughness != null) {
                toughness.removeModifier(TOUGHNESS_PEN_ID);
            }
        }
    }

    private static void applyLeggingsBonusDurability(ServerPlayer player, TrapState trap, ItemStack beforeStack, int beforeDamage) {
        if (beforeDamage < 0 || beforeStack.isEmpty() || !beforeStack.isDamageableItem()) {
            return;
        }

        ItemStack current = player.getItemBySlot(EquipmentSlot.LEGS);
        // Compares by identity, so leggings swapped mid-hit receive no extra wear.
        if (current != beforeStack || current.isEmpty() || !current.isDamageableItem()) {
            return;
        }

        int appliedDamage = Math.max(0, current.getDamageValue() - beforeDamage);
        if (appliedDamage <= 0) {
            return;
        }

        // Adds 10% extra wear, keeping fractions between hits; at 3 wear per hit the sums are 0.3,
        // 0.6, 0.9, 1.2, so the fourth hit adds 1 and leaves 0.2.
        trap.leggingsDurabilityRemainder += appliedDamage * 0.10;
        int extra = (int) Math.floor(trap.leggingsDurabilityRemainder);
        if (extra <= 0) {
            return;
        }

        trap.leggingsDurabilityRemainder -= extra;
        current.hurtAndBreak(extra, player, EquipmentSlot.LEGS);
    }

    private static void applyReleaseEffects(ServerPlayer player, int continuousHits) {
        // For 30 hits: slowness 33 s at amplifier 3, blindness 30 s, and wither 15 s at amplifier
        // 0.
        int slownessSeconds = 3 + Math.max(0, continuousHits);
        int slownessAmplifier = Math.min(4, Math.max(0, continuousHits / 10));

        player.addEffect(new MobEffectInstance(MobEffects.MOVEMENT_SLOWDOWN, slownessSeconds * 20, slownessAmplifier));
        if (continuousHits >= 10) {
            player.addEffect(new MobEffectInstance(MobEffects.BLINDNESS, continuousHits * 20, 0));
        }
        if (continuousHits >= 25) {
            int witherSeconds = 10 + (continuousHits - 25);
            int witherAmplifier = Math.min(255, (continuousHits - 25) / 10);
            player.addEffect(new MobEffectInstance(MobEffects.WITHER, witherSeconds * 20, witherAmplifier));
        }
    }

    private static boolean mayRollBreakNow(ServerLevel level, BlockPos pos) {
        long gameTime = level.getGameTime();
        long key = pos.asLong();
        Map<Long, Long> perLevel = LAST_BREAK_ROLL_TICKS.computeIfAbsent(level, l -> new HashMap<>());
        Long lastTick = perLevel.get(key);
        // The time is only recorded when a roll is allowed, so a refused call does not push back
        // the next permitted roll.
        if (lastTick != null && gameTime - lastTick < BREAK_ROLL_INTERVAL_TICKS) {
            return false;
        }
        perLevel.put(key, gameTime);
        return true;
    }

    private static void clearBreakRollState(ServerLevel level, BlockPos pos) {
        Map<Long, Long> perLevel = LAST_BREAK_ROLL_TICKS.get(level);
        if (perLevel == null) {
            return;
        }
        perLevel.remove(pos.asLong());
        // Empty per-level maps are dropped so levels with no tracked rods hold no entry.
        if (perLevel.isEmpty()) {
            LAST_BREAK_ROLL_TICKS.remove(level);
        }
    }

    private static int incrementRodDamage(ServerLevel level, BlockPos pos) {
        return SuspiciousEndRodSavedData.get(level).increment(pos.asLong());
    }

    /**
     * Holds a player's countdown toward being trapped on one rod in one level.
     */
    private static final class StandingState {
        private final ServerLevel level;
        private final BlockPos rodPos;
        private int waitTicks;
        private boolean lastShift;

        private StandingState(ServerLevel level, BlockPos rodPos, boolean lastShift) {
            this.level = level;
            this.rodPos = rodPos;
            this.lastShift = lastShift;
        }
    }

    /**
     * Holds a trapped player's cooldown, press counts, hit total and fractional leggings wear for
     * one rod.
     */
    private static final class TrapState {
        private final ServerLevel level;
        private final BlockPos rodPos;
        /**
         * Counts down by one each tick; a hit happens when it reaches zero, 20 ticks after the
         * trap begins unless a press comes first.
         */
        private int damageCooldown = DAMAGE_INTERVAL_TICKS;
        private int crouchPresses;
        private int damageBoostSteps;
        private int continuousHits;
        /**
         * Fractional bonus wear kept for later hits, always below 1 after each application.
         */
        private double leggingsDurabilityRemainder;
        private boolean lastShift;

        private TrapState(ServerLevel level, BlockPos rodPos, boolean lastShift) {
            this.level = level;
            this.rodPos = rodPos;
            this.lastShift = lastShift;
        }
    }
}
