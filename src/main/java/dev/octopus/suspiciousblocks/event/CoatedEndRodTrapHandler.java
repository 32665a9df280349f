/*
 * Runs a server-side trap on coated end rods, driven by player ticks and block placement events. A
 * player who stands centred on top of an upward-facing coated rod is tracked in STANDING until 60
 * ticks pass or three crouch presses occur. The player then moves to TRAPPED, where they are
 * pinned to the rod and hit every 20 ticks until they die, change level, end up more than 2 blocks
 * away, or the rod is gone or changed. Each continuous hit adds to the rod's persisted count in
 * SuspiciousEndRodSavedData. From the coating's breakStartHit on, a roll limited per rod may
 * destroy the rod, which releases the player with effects scaled by the session's hit count.
 * Placing a coated rod clears that position's count and break-roll time.
 */
package dev.octopus.suspiciousblocks.event;

import dev.octopus.suspiciousblocks.block.RodCoating;
import dev.octopus.suspiciousblocks.data.SuspiciousEndRodSavedData;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.WeakHashMap;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LightningBolt;
import net.minecraft.world.entity.Pose;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.DirectionalBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.storage.ServerLevelData;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.level.BlockEvent;
import net.neoforged.neoforge.event.tick.PlayerTickEvent;

@EventBusSubscriber(modid = "suspiciousblocks")
public final class CoatedEndRodTrapHandler {
	/**
	 * 60 ticks, three seconds at the standard 20 ticks per second, of standing on one rod before
	 * the trap starts.
	 */
	private static final int SLIDE_WAIT_TICKS = 60;
	/**
	 * This is both the gap between continuous hits and the minimum gap between break rolls on one
	 * rod.
	 */
	private static final int DAMAGE_INTERVAL_TICKS = 20;
	private static final double POSITION_EPSILON = 0.22D;
	/**
	 * The value is squared, so the trap ends once the player is more than 2 blocks from the rod's
	 * bottom centre.
	 */
	private static final double ESCAPE_DISTANCE_SQR = 4.0D;
	/**
	 * A drift above 0.001 blocks (the root of this value) re-pins with teleportTo; any smaller
	 * drift only uses setPos.
	 */
	private static final double PIN_RESYNC_DISTANCE_SQR = 1.0E-6D;
	private static final ResourceLocation ARMOR_PEN_ID = ResourceLocation.fromNamespaceAndPath(
			"suspiciousblocks", "coated_end_rod_armor_penetration"
	);
	private static final ResourceLocation TOUGHNESS_PEN_ID = ResourceLocation.fromNamespaceAndPath(
			"suspiciousblocks", "coated_end_rod_toughness_penetration"
	);

	/**
	 * Both maps are keyed by player UUID. onPlayerTick consults TRAPPED first, so a trapped
	 * player's STANDING entry is never ticked.
	 */
	private static final Map<UUID, StandingState> STANDING = new HashMap<>();
	private static final Map<UUID, TrapState> TRAPPED = new HashMap<>();
	/**
	 * Keyed weakly by level instance, so an unloaded level's entries can be collected. Each map
	 * holds, per packed rod position, the game time of its last break roll.
	 */
	private static final Map<ServerLevel, Map<Long, Long>> LAST_BREAK_ROLL = new WeakHashMap<>();

	private CoatedEndRodTrapHandler() {
	}

	@SubscribeEvent
	public static void onPlayerTick(PlayerTickEvent.Post event) {
		if (!(event.getEntity() instanceof ServerPlayer player)) {
			return;
		}
		TrapState trap = TRAPPED.get(player.getUUID());
		if (trap != null) {
			tickTrapped(player, trap);
		} else {
			tickStanding(player);
		}
	}

	@SubscribeEvent
	public static void onBlockPlaced(BlockEvent.EntityPlaceEvent event) {
		if (!(event.getLevel() instanceof ServerLevel level)) {
			return;
		}
		// Only coated rods reset state, so a new rod at an old spot starts again from zero hits.
		if (RodCoating.coatedFromState(event.getPlacedBlock()) == null) {
			return;
		}
		SuspiciousEndRodSavedData.get(level).remove(event.getPos().asLong());
		clearRodTransientState(level, event.getPos());
	}

	/**
	 * This forgets one rod's last break-roll time and drops the level's inner map once it is
	 * empty.
	 */
	public static void clearRodTransientState(ServerLevel level, BlockPos pos) {
		Map<Long, Long> lastRolls = LAST_BREAK_ROLL.get(level);
		if (lastRolls == null) {
			return;
		}
		lastRolls.remove(pos.asLong());
		if (lastRolls.isEmpty()) {
			LAST_BREAK_ROLL.remove(level);
		}
	}

	private static void tickStanding(ServerPlayer player) {
		UUID id = player.getUUID();
		if (!player.isAlive()) {
			STANDING.remove(id);
			return;
		}
		// Leaving the rod discards all progress toward the trap.
		BlockPos rodPos = rodUnderFeet(player);
		if (rodPos == null) {
			STANDING.remove(id);
			return;
		}
		RodCoating coating = RodCoating.coatedFromState(player.serverLevel().getBlockState(rodPos));
		StandingState state = STANDING.get(id);
		// A fresh state begins whenever the level or rod changes. lastShift is seeded from the
		// current key, so a crouch already held does not count as a press.
		if (state == null || state.level != player.serverLevel() || !state.rodPos.equals(rodPos)) {
			state = new StandingState(player.serverLevel(), rodPos, coating, player.isShiftKeyDown());
			STANDING.put(id, state);
		}
		state.waitTicks++;
		boolean shift = player.isShiftKeyDown();
		if (shift && !state.lastShift) {
			state.crouchPresses++;
		}
		state.lastShift = shift;
		// For example, standing still triggers on the 60th tick, and three separate crouch presses
		// trigger sooner.
		if (state.waitTicks >= SLIDE_WAIT_TICKS || state.crouchPresses >= 3) {
			beginTrap(player, state.rodPos, state.coating);
			// STANDING is cleared even if beginTrap aborted, so a player still on the rod starts
			// counting again from zero.
			STANDING.remove(id);
		}
	}

	private static BlockPos rodUnderFeet(ServerPlayer player) {
		// This probes 0.05 below the feet so the block under a player standing exactly on a block
		// top is found.
		BlockPos pos = BlockPos.containing(player.getX(), player.getY() - 0.05D, player.getZ());
		BlockState state = player.serverLevel().getBlockState(pos);
		if (RodCoating.coatedFromState(state) == null) {
			return null;
		}
		// States without a FACING property pass, and those with one must face up.
		if (state.hasProperty(DirectionalBlock.FACING) && state.getValue(DirectionalBlock.FACING) != Direction.UP) {
			return null;
		}
		double rodTopY = pos.getY() + 1.0D;
		if (Math.abs(player.getY() - rodTopY) > POSITION_EPSILON) {
			return null;
		}
		double dx = player.getX() - pos.getX();
		double dz = player.getZ() - pos.getZ();
		// The player must be within 0.135 blocks of the block centre on both X and Z.
		if (dx < 0.365D || dx > 0.635D || dz < 0.365D || dz > 0.635D) {
			return null;
		}
		return pos;
	}

	private static void beginTrap(ServerPlayer player, BlockPos pos, RodCoating coating) {
		ServerLevel level = player.serverLevel();
		RodCoating actual = RodCoating.coatedFromState(level.getBlockState(pos));
		// The rod is re-read so a rod swapped or removed since standing began does not trap
		// anyone.
		if (actual == null || actual != coating) {
			return;
		}
		TrapState state = new TrapState(level, pos, actual, player.isShiftKeyDown());
		TRAPPED.put(player.getUUID(), state);
		pinPlayer(player, state);
		// The opening hit uses no armour penetration.
		applyTrapDamage(player, actual.initialDamage(), 0.0D, state);
		if (actual == RodCoating.BLAZE_ROD) {
			player.igniteForSeconds(2.0F);
		}
		if (actual == RodCoating.LIGHTNING_ROD) {
			beginLightningEffect(player, state);
		}
	}

	private static void tickTrapped(ServerPlayer player, TrapState state) {
		UUID id = player.getUUID();
		if (!player.isAlive()) {
			TRAPPED.remove(id);
			STANDING.remove(id);
			return;
		}
		if (player.serverLevel() != state.level) {
			TRAPPED.remove(id);
			STANDING.remove(id);
			return;
		}
		// Walking away ends the trap without release effects and without touching the rod's count.
		if (player.distanceToSqr(state.rodPos.getX() + 0.5D, state.rodPos.getY(), state.rodPos.getZ() + 0.5D) > ESCAPE_DISTANCE_SQR) {
			TRAPPED.remove(id);
			STANDING.remove(id);
			return;
		}
		RodCoating actual = RodCoating.coatedFromState(state.level.getBlockState(state.rodPos));
		// When the rod is missing or its coating changed, the player is released with effects and
		// the rod's count and roll time are cleared.
		if (actual == null || actual != state.coating) {
			applyReleaseEffects(player, state);
			SuspiciousEndRodSavedData.get(state.level).remove(state.rodPos.asLong());
			clearRodTransientState(state.level, state.rodPos);
			TRAPPED.remove(id);
			STANDING.remove(id);
			return;
		}

		pinPlayer(player, state);
		boolean shift = player.isShiftKeyDown();
		if (shift && !state.lastShift) {
			// Each new press pulls the next hit 20 ticks closer. The cooldown can go negative,
			// which makes a hit fire on this tick. Every third press adds one boost step. The
			// post-hit immunity is cleared so that hit is not ignored.
			state.damageCooldown -= DAMAGE_INTERVAL_TICKS;
			player.invulnerableTime = 0;
			state.crouchPresses++;
			if (state.crouchPresses % 3 == 0) {
				state.damageBoostSteps++;
			}
		}
		state.lastShift = shift;
		// For example, with the cooldown at 15, a press makes it -5 and this decrement makes it
		// -6, so a hit fires now and the cooldown resets to 20.
		state.damageCooldown--;
		if (state.damageCooldown <= 0) {
			state.damageCooldown = DAMAGE_INTERVAL_TICKS;
			performContinuousHit(player, state);
		}
	}

	private static void pinPlayer(ServerPlayer player, TrapState state) {
		double centerX = state.rodPos.getX() + 0.5D;
		double y = state.rodPos.getY();
		double centerZ = state.rodPos.getZ() + 0.5D;
		// The pose follows the shift key because the player is held in place each tick.
		player.setPose(player.isShiftKeyDown() ? Pose.CROUCHING : Pose.STANDING);
		if (player.distanceToSqr(centerX, y, centerZ) > PIN_RESYNC_DISTANCE_SQR) {
			player.teleportTo(centerX, y, centerZ);
		} else {
			player.setPos(centerX, y, centerZ);
		}
		player.setDeltaMovement(0.0D, 0.0D, 0.0D);
		player.resetFallDistance();
	}

	private static void performContinuousHit(ServerPlayer player, TrapState state) {
		// For example, continuousDamage 2, growth 0.5 and 2 boost steps give 2 × (1 + 1) = 4
		// damage. With a penetration growth of 0.2 the same steps give 0.4, which is capped at 1.
		float damage = (float) (state.coating.continuousDamage() * (1.0D + state.coating.crouchDamageGrowth() * state.damageBoostSteps));
		double armorPenetration = Math.min(1.0D, state.coating.crouchPenetrationGrowth() * state.damageBoostSteps);
		applyTrapDamage(player, damage, armorPenetration, state);
		state.continuousHits++;

		if (state.coating == RodCoating.BLAZE_ROD) {
			player.igniteForSeconds(2.0F);
		}
		if (state.coating == RodCoating.LIGHTNING_ROD) {
			tickLightningEffect(player, state);
		}

		SuspiciousEndRodSavedData data = SuspiciousEndRodSavedData.get(state.level);
		// The count is persisted per rod, so it carries across separate trap sessions and players
		// until the rod breaks or a coated rod is placed there.
		int count = data.increment(state.rodPos.asLong());
		if (count < state.coating.breakStartHit() || !mayRollBreakNow(state.level, state.rodPos)) {
			return;
		}
		// For example, with breakStartHit 5, initialBreakChance 0.1, breakGrowth 0.05 and a count
		// of 7, the chance is 0.1 + 0.05 × 2 = 0.2.
		double chance = Math.min(
			1.0D,
			state.coating.initialBreakChance()
				+ state.coating.breakGrowth() * (count - state.coating.breakStartHit())
	);
		if (player.getRandom().nextDouble() >= chance) {
			return;
		}
		// The block is destroyed without drops. If destruction fails, the trap simply continues.
		if (state.level.destroyBlock(state.rodPos, false, player, Block.UPDATE_LIMIT)) {
			applyReleaseEffects(player, state);
			data.remove(state.rodPos.asLong());
			clearRodTransientState(state.level, state.rodPos);
			TRAPPED.remove(player.getUUID());
			STANDING.remove(player.getUUID());
		}
	}

	private static void applyTrapDamage(ServerPlayer player, float amount, double armorPenetration, TrapState state) {
		// This slot order sets the index passed to armorWearBonus and used for armorWearRemainder.
		EquipmentSlot[] armorSlots = new EquipmentSlot[] {
				EquipmentSlot.FEET,
				EquipmentSlot.LEGS,
				EquipmentSlot.CHEST,
				EquipmentSlot.HEAD
		};
		ItemStack[] armorStacks = new ItemStack[armorSlots.length];
		int[] beforeDamage = new int[armorSlots.length];
		for (int i = 0; i < armorSlots.length; i++) {
			armorStacks[i] = player.getItemBySlot(armorSlots[i]);
			// -1 marks an empty slot so the wear pass skips it.
			beforeDamage[i] = armorStacks[i].isEmpty() ? -1 : armorStacks[i].getDamageValue();
		}

		AttributeInstance armor = player.getAttribute(Attributes.ARMOR);
		AttributeInstance toughness = player.getAttribute(Attributes.ARMOR_TOUGHNESS);
		// The finally block removes both modifiers even if hurt throws, so penetration lasts for
		// this single hit only.
		try {
			if (armorPenetration > 0.0D) {
				addPenetration(armor, ARMOR_PEN_ID, armorPenetration);
				addPenetration(toughness, TOUGHNESS_PEN_ID, armorPenetration);
			}
			player.hurt(player.damageSources().cactus(), amount);
		} finally {
			if (armor != null) {
				armor.removeModifier(ARMOR_PEN_ID);
			}
			if (toughness != null) {
				toughness.removeModifier(TOUGHNESS_PEN_ID);
			}
		}

		for (int i = 0; i < armorSlots.length; i++) {
			if (beforeDamage[i] < 0 || armorStacks[i].isEmpty() || !armorStacks[i].isDamageableItem()) {
				continue;
			}
			int taken = Math.max(0, armorStacks[i].getDamageValue() - beforeDamage[i]);
			if (taken <= 0) {
				continue;
			}
			double wearBonus = state.coating.armorWearBonus(i);
			if (wearBonus <= 0.0D) {
				continue;
			}
			// Fractional wear carries over between hits: with a bonus of 0.5 and 1 damage taken
			// per hit, the remainder goes 0.5, then 1.0, so the second hit adds 1 extra damage.
			state.armorWearRemainder[i] += taken * wearBonus;
			int extra = (int) Math.floor(state.armorWearRemainder[i]);
			if (extra > 0) {
				state.armorWearRemainder[i] -= extra;
				armorStacks[i].hurtAndBreak(extra, player, armorSlots[i]);
			}
		}
	}

	private static void addPenetration(AttributeInstance attribute, ResourceLocation id, double multiplier) {
		if (attribute == null) {
			return;
		}
		// The old modifier is removed first so getValue does not already include it.
		attribute.removeModifier(id);
		// This subtracts the given fraction of the current value; for example, armour 20 with
		// multiplier 0.4 gets -8, leaving 12.
		attribute.addTransientModifier(new AttributeModifier(id, -attribute.getValue() * multiplier, AttributeModifier.Operation.ADD_VALUE));
	}

	private static void applyReleaseEffects(ServerPlayer player, TrapState state) {
		int hits = Math.max(0, state.continuousHits);
		// For example, 12 hits give 15 s of Slowness at amplifier 1 and 12 s of Blindness; 30 hits
		// add 15 s of Wither at amplifier 0.
		int slownessSeconds = 3 + hits;
		int slownessLevel = Math.min(4, hits / 10);
		player.addEffect(new MobEffectInstance(MobEffects.MOVEMENT_SLOWDOWN, slownessSeconds * 20, slownessLevel, false, true, true));
		if (hits >= 10) {
			player.addEffect(new MobEffectInstance(MobEffects.BLINDNESS, hits * 20, 0, false, true, true));
		}
		if (hits >= 25) {
			int witherSeconds = 10 + hits - 25;
			int witherLevel = Math.min(255, (hits - 25) / 10);
			player.addEffect(new MobEffectInstance(MobEffects.WITHER, witherSeconds * 20, witherLevel, false, true, true));
		}
		if (state.coating == RodCoating.BLAZE_ROD && hits > 0) {
			player.igniteForSeconds(hits * 0.5F);
		}
	}

	private static boolean mayRollBreakNow(ServerLevel level, BlockPos pos) {
		Map<Long, Long> lastRolls = LAST_BREAK_ROLL.computeIfAbsent(level, ignored -> new HashMap<>());
		long time = level.getGameTime();
		long key = pos.asLong();
		Long last = lastRolls.get(key);
		// A roll within 20 game ticks of this rod's last one is refused. The time is recorded only
		// when a roll is allowed.
		if (last != null && time - last < DAMAGE_INTERVAL_TICKS) {
			return false;
		}
		lastRolls.put(key, time);
		return true;
	}

	private static void beginLightningEffect(ServerPlayer player, TrapState state) {
		// During thunder this adds 1200 ticks and strikes the rod. Otherwise there is a 30% chance
		// to start rain and thunder for 1200 ticks.
		if (state.level.isThundering()) {
			extendThunder(state.level, 1200);
			strikeLightning(player, state.rodPos);
		} else if (player.getRandom().nextDouble() < 0.30D) {
			state.level.setWeatherParameters(0, 1200, true, true);
		}
	}

	private static void tickLightningEffect(ServerPlayer player, TrapState state) {
		if (state.level.isThundering()) {
			extendThunder(state.level, 200);
			if (player.getRandom().nextDouble() < 0.10D) {
				strikeLightning(player, state.rodPos);
			}
			return;
		}
		// For example, 10 hits give 0.30 + 0.25 = 0.55, and the chance reaches 1 at 28 hits.
		double chance = Math.min(1.0D, 0.30D + 0.025D * state.continuousHits);
		if (player.getRandom().nextDouble() < chance) {
			state.level.setWeatherParameters(0, 1200, true, true);
		}
	}

	private static void extendThunder(ServerLevel level, int ticks) {
		// current stays 0 when the level data is not a ServerLevelData, so the new duration is
		// just ticks.
		int current = 0;
		if (level.getLevelData() instanceof ServerLevelData levelData) {
			current = levelData.getThunderTime();
		}
		level.setWeatherParameters(0, Math.max(1, current + ticks), true, true);
	}

	private static void strikeLightning(ServerPlayer player, BlockPos pos) {
		LightningBolt lightning = EntityType.LIGHTNING_BOLT.create(player.serverLevel());
		if (lightning == null) {
			return;
		}
		// The bolt lands on the rod's top centre, with the trapped player set as its cause.
		lightning.moveTo(pos.getX() + 0.5D, pos.getY() + 1.0D, pos.getZ() + 0.5D);
		lightning.setCause(player);
		player.serverLevel().addFreshEntity(lightning);
	}

	/**
	 * This holds a player's progress toward being trapped on one rod: ticks waited, crouch
	 * presses, and the last shift state used to detect new presses.
	 */
	private static final class StandingState {
		final ServerLevel level;
		final BlockPos rodPos;
		final RodCoating coating;
		int waitTicks;
		int crouchPresses;
		boolean lastShift;

		StandingState(ServerLevel level, BlockPos rodPos, RodCoating coating, boolean lastShift) {
			this.level = level;
			this.rodPos = rodPos.immutable();
			this.coating = coating;
			this.lastShift = lastShift;
		}
	}

	/**
	 * This holds one player's active trap: the hit cooldown, crouch-driven boost steps, and the
	 * hit count used for release effects and lightning chance.
	 */
	private static final class TrapState {
		final ServerLevel level;
		final BlockPos rodPos;
		final RodCoating coating;
		/**
		 * These are fractional extra-wear carries for each armour slot, indexed in the FEET, LEGS,
		 * CHEST, HEAD order.
		 */
		final double[] armorWearRemainder = new double[4];
		/**
		 * Starting at the interval means the first continuous hit comes 20 ticks after the opening
		 * hit unless crouch presses bring it sooner.
		 */
		int damageCooldown = DAMAGE_INTERVAL_TICKS;
		int crouchPresses;
		int damageBoostSteps;
		int continuousHits;
		boolean lastShift;

		TrapState(ServerLevel level, BlockPos rodPos, RodCoating coating, boolean lastShift) {
			this.level = level;
			this.rodPos = rodPos.immutable();
			this.coating = coating;
			this.lastShift = lastShift;
		}
	}
}
