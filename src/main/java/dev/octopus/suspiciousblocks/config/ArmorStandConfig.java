/*
 * Defines the common config for the suspicious armor stand features. Each setting is exposed as a
 * static value handle, and all are built once in the static initializer. Settings sit under a
 * top-level armorStand section, with nested movement and effectsAndInteraction sections. The push
 * and pop calls must stay balanced so each key lands at its intended path. SPEC is what the mod
 * constructor registers as the COMMON config; the other fields are the handles through which
 * current values are read.
 */
package dev.octopus.suspiciousblocks.config;

import net.neoforged.neoforge.common.ModConfigSpec;

public final class ArmorStandConfig {
    /**
     * Assigned last in the static block, after every define call, so the built spec contains all
     * the settings declared above it.
     */
    public static final ModConfigSpec SPEC;

    public static final ModConfigSpec.BooleanValue ENABLED;
    public static final ModConfigSpec.BooleanValue ARMS_ENABLED;
    public static final ModConfigSpec.BooleanValue HAND_INTERACTION_ENABLED;
    public static final ModConfigSpec.BooleanValue SENTIENCE_ENABLED;
    public static final ModConfigSpec.IntValue SENTIENCE_DELAY_DAYS;
    public static final ModConfigSpec.IntValue SENTIENCE_CHECK_SECONDS;
    public static final ModConfigSpec.DoubleValue SENTIENCE_CHANCE;
    public static final ModConfigSpec.IntValue REVIVE_CHECK_SECONDS;
    public static final ModConfigSpec.DoubleValue REVIVE_CHANCE;
    public static final ModConfigSpec.IntValue DISGUISE_COOLDOWN_SECONDS;
    public static final ModConfigSpec.DoubleValue PLAYER_SIGHT_RANGE;
    public static final ModConfigSpec.DoubleValue BLACK_CAT_RANGE;
    public static final ModConfigSpec.DoubleValue LOOK_DOT_THRESHOLD;
    public static final ModConfigSpec.DoubleValue BACK_DOT_THRESHOLD;
    public static final ModConfigSpec.BooleanValue REQUIRE_FULL_ARMOR;
    public static final ModConfigSpec.BooleanValue REQUIRE_ALL_PLAYERS_BACK;
    public static final ModConfigSpec.IntValue ROAM_MIN_SECONDS;
    public static final ModConfigSpec.IntValue ROAM_MAX_SECONDS;
    public static final ModConfigSpec.DoubleValue BASE_MOVE_SPEED;
    public static final ModConfigSpec.DoubleValue PANIC_SPEED_MULTIPLIER;
    public static final ModConfigSpec.BooleanValue PLAYER_WALK_ANIMATION;
    public static final ModConfigSpec.DoubleValue WALK_ANIMATION_SPEED;
    public static final ModConfigSpec.DoubleValue WALK_ARM_SWING_DEGREES;
    public static final ModConfigSpec.DoubleValue WALK_LEG_SWING_DEGREES;
    public static final ModConfigSpec.DoubleValue WALK_BODY_SWAY_DEGREES;
    public static final ModConfigSpec.DoubleValue WALK_HEAD_BOB_DEGREES;
    public static final ModConfigSpec.DoubleValue PANIC_ANIMATION_MULTIPLIER;
    public static final ModConfigSpec.BooleanValue PATHFINDING_ENABLED;
    public static final ModConfigSpec.IntValue PATH_SEARCH_RADIUS;
    public static final ModConfigSpec.IntValue PATH_RECALCULATE_TICKS;
    public static final ModConfigSpec.IntValue PANIC_HIDE_MIN_SECONDS;
    public static final ModConfigSpec.IntValue PANIC_HIDE_MAX_SECONDS;
    public static final ModConfigSpec.IntValue REACTION_DISGUISE_WEIGHT;
    public static final ModConfigSpec.IntValue REACTION_IGNORE_WEIGHT;
    public static final ModConfigSpec.IntValue REACTION_PANIC_WEIGHT;
    public static final ModConfigSpec.DoubleValue BAD_ACTING_CHANCE;
    public static final ModConfigSpec.DoubleValue MIN_SCALE;
    public static final ModConfigSpec.DoubleValue MAX_SCALE;
    public static final ModConfigSpec.BooleanValue PARTICLES_ENABLED;
    public static final ModConfigSpec.DoubleValue PARTICLE_INTERVAL_TICKS;
    public static final ModConfigSpec.DoubleValue PARTICLE_COUNT;
    public static final ModConfigSpec.DoubleValue PARTICLE_SPREAD;
    public static final ModConfigSpec.BooleanValue MOVE_SOUND_ENABLED;
    public static final ModConfigSpec.IntValue MOVE_SOUND_INTERVAL_TICKS;
    public static final ModConfigSpec.BooleanValue AVOID_LIQUIDS;
    public static final ModConfigSpec.BooleanValue WALL_SCATTER;
    public static final ModConfigSpec.DoubleValue COLLISION_DAMAGE;
    public static final ModConfigSpec.BooleanValue EQUIPMENT_SWAP;
    public static final ModConfigSpec.BooleanValue SHEARS_UNLOAD;
    public static final ModConfigSpec.BooleanValue SWORD_SCATTER;
    public static final ModConfigSpec.BooleanValue HARMING_POTION_SCATTER;
    public static final ModConfigSpec.BooleanValue HONEYCOMB_WAX;
    public static final ModConfigSpec.BooleanValue BLACK_CAT_SUPPRESSION;
    public static final ModConfigSpec.BooleanValue BLACK_CAT_REMOVES_SENTIENCE;
    public static final ModConfigSpec.BooleanValue CAULDRON_UNWAX;
    public static final ModConfigSpec.BooleanValue LOCK_GEAR_WHILE_MOVING;
    public static final ModConfigSpec.BooleanValue REACTIONS_ENABLED;
    public static final ModConfigSpec.BooleanValue MOVING_DAMAGE_IMMUNITY;

    static {
        // All final fields are assigned in this one block. Each define call both adds a key to the
        // builder and returns the handle stored in a field.
        ModConfigSpec.Builder builder = new ModConfigSpec.Builder();
        // The comment given before push is attached to the armorStand section, and every key until
        // the matching pop lives under that path.
        builder.comment("Suspicious armor stand settings").push("armorStand");
        ENABLED = builder.comment("Master switch").define("enabled", true);
        ARMS_ENABLED = builder.comment("Show both arms on Java armor stands").define("showBothArms", true);
        HAND_INTERACTION_ENABLED = builder.comment("Enable main/off-hand precise display interactions")
                .define("handDisplayInteraction", true);
        SENTIENCE_ENABLED = builder.comment("Allow placed armor stands to become sentient").define("sentienceEnabled", true);
        // The range allows 0, which per the key comment means sentience rolls begin with no
        // waiting days.
        SENTIENCE_DELAY_DAYS = builder.comment("Minecraft days before sentience rolls begin")
                .defineInRange("sentienceDelayGameDays", 3, 0, 365);
        // The minimum of 1 keeps the roll interval at least one second; the maximum is 3600
        // seconds, one hour.
        SENTIENCE_CHECK_SECONDS = builder.comment("Seconds between sentience rolls after the delay")
                .defineInRange("sentienceCheckIntervalSeconds", 60, 1, 3600);
        // Stored as a probability in 0.0–1.0; the default 0.30 is a 30 percent chance per roll.
        SENTIENCE_CHANCE = builder.comment("Chance per sentience roll").defineInRange("sentienceChance", 0.30, 0.0, 1.0);
        REVIVE_CHECK_SECONDS = builder.comment("Seconds between revival rolls while all conditions are met")
                .defineInRange("reviveCheckIntervalSeconds", 10, 1, 3600);
        REVIVE_CHANCE = builder.comment("Chance per revival roll").defineInRange("reviveChance", 0.30, 0.0, 1.0);
        // Capped at 86400 seconds, which is 24 hours; 0 allows roaming again with no wait.
        DISGUISE_COOLDOWN_SECONDS = builder.comment("Seconds after entering disguise before roaming can begin again")
                .defineInRange("disguiseRoamCooldownSeconds", 300, 0, 86400);

        // Both sight and black cat ranges are bounded to 1.0–128.0, with defaults of 16.0 and
        // 12.0.
        PLAYER_SIGHT_RANGE = builder.defineInRange("playerSightRange", 16.0, 1.0, 128.0);
        BLACK_CAT_RANGE = builder.defineInRange("blackCatRange", 12.0, 1.0, 128.0);
        // Limited to -1.0–1.0, the range a dot product of two unit vectors can take.
        LOOK_DOT_THRESHOLD = builder.comment("Higher means players must look more directly at the stand")
                .defineInRange("lookDotThreshold", 0.42, -1.0, 1.0);
        // With the defaults, a dot between -0.10 and 0.42 meets neither this back-facing test nor
        // the look threshold above. For example, 0.0 (sideways) is neither looking at the stand
        // nor back-facing.
        BACK_DOT_THRESHOLD = builder.comment("A player is considered back-facing when dot is below this value")
                .defineInRange("backFacingDotThreshold", -0.10, -1.0, 1.0);
        REQUIRE_FULL_ARMOR = builder.define("requireFullArmorForRevival", true);
        REQUIRE_ALL_PLAYERS_BACK = builder.define("requireAllVisiblePlayersBackFacing", true);

        // Opens armorStand.movement, nested inside the still-open armorStand section.
        builder.push("movement");
        // Roaming duration bounds in seconds. Each is independently limited to 1–600, with
        // defaults of 1 and 15.
        ROAM_MIN_SECONDS = builder.defineInRange("roamMinSeconds", 1, 1, 600);
        ROAM_MAX_SECONDS = builder.defineInRange("roamMaxSeconds", 15, 1, 600);
        BASE_MOVE_SPEED = builder.comment("Base roaming movement per tick. Default 0.20 is 200% of the player's 0.10 base movement attribute")
                .defineInRange("baseMoveSpeedV3", 0.20, 0.01, 1.0);
        // Per the key comment, panic speed is base speed times this multiplier. At the maximum
        // base 1.0 and multiplier 10.0 that is 10.0 per tick.
        PANIC_SPEED_MULTIPLIER = builder.comment("Panic movement multiplier. Default 2.0 makes panic speed 0.40 when roaming speed is 0.20")
                .defineInRange("panicSpeedMultiplierV3", 2.0, 1.0, 10.0);
        PLAYER_WALK_ANIMATION = builder.comment("Animate armor-stand joints with a player-like walking gait while roaming")
                .define("playerLikeWalkAnimation", true);
        // Range 0.05–5.0. This is the base phase speed that the panic multiplier below also
        // scales.
        WALK_ANIMATION_SPEED = builder.comment("Base walking animation phase speed, increased 25% from the previous default")
                .defineInRange("walkAnimationSpeedV2", 0.6875, 0.05, 5.0);
        // Joint swing and sway amplitudes in degrees. Arm and leg swing allow up to 120, body sway
        // and head bob up to 45.
        WALK_ARM_SWING_DEGREES = builder.defineInRange("walkArmSwingDegreesV2", 40.0, 0.0, 120.0);
        WALK_LEG_SWING_DEGREES = builder.defineInRange("walkLegSwingDegreesV2", 47.5, 0.0, 120.0);
        WALK_BODY_SWAY_DEGREES = builder.defineInRange("walkBodySwayDegreesV2", 3.5, 0.0, 45.0);
        WALK_HEAD_BOB_DEGREES = builder.defineInRange("walkHeadBobDegreesV2", 2.25, 0.0, 45.0);
        // Per its comment this scales both gait speed and amplitude. At 1.5, a 40 degree arm swing
        // becomes 60 degrees and the phase speed becomes 0.6875 × 1.5 ≈ 1.03.
        PANIC_ANIMATION_MULTIPLIER = builder.comment("Panic gait speed and joint amplitude multiplier; 1.5 means +50%")
                .defineInRange("panicAnimationMultiplier", 1.5, 1.0, 4.0);
        PATHFINDING_ENABLED = builder.comment("Use bounded local path search so moving stands actively route around walls")
                .define("activePathfindingEnabled", true);
        // The search radius is held to 2–16 blocks horizontally, with a default of 6.
        PATH_SEARCH_RADIUS = builder.comment("Horizontal block radius used by the local route search")
                .defineInRange("pathSearchRadius", 6, 2, 16);
        // Between 1 and 40 ticks, with a default of 3; the key comment says panic ignores longer
        // values and recalculates at least every tick.
        PATH_RECALCULATE_TICKS = builder.comment("Ticks between route recalculations; panic recalculates at least every tick")
                .defineInRange("pathRecalculateIntervalTicks", 3, 1, 40);
        // Panic hide duration bounds in seconds, defaulting to 3 and 5, each limited to 1–600.
        PANIC_HIDE_MIN_SECONDS = builder.defineInRange("panicHideMinSeconds", 3, 1, 600);
        PANIC_HIDE_MAX_SECONDS = builder.defineInRange("panicHideMaxSeconds", 5, 1, 600);
        // The three reaction weights each default to 1, so they start equal; 0 is allowed, letting
        // a reaction be weighted out entirely.
        REACTION_DISGUISE_WEIGHT = builder.defineInRange("reactionDisguiseWeight", 1, 0, 1000);
        REACTION_IGNORE_WEIGHT = builder.defineInRange("reactionIgnoreWeight", 1, 0, 1000);
        REACTION_PANIC_WEIGHT = builder.defineInRange("reactionPanicWeight", 1, 0, 1000);
        BAD_ACTING_CHANCE = builder.defineInRange("badActingChance", 0.50, 0.0, 1.0);
        // Bounds for bad-acting scale, each limited to 0.1–4.0. The defaults 0.65 and 1.35 sit
        // 0.35 either side of 1.0.
        MIN_SCALE = builder.defineInRange("badActingMinScale", 0.65, 0.1, 4.0);
        MAX_SCALE = builder.defineInRange("badActingMaxScale", 1.35, 0.1, 4.0);
        AVOID_LIQUIDS = builder.define("avoidLiquids", true);
        WALL_SCATTER = builder.define("panicWallScatter", true);
        // Closes movement, returning to the armorStand section so the next push nests beside it.
        builder.pop();

        // Opens armorStand.effectsAndInteraction.
        builder.push("effectsAndInteraction");
        PARTICLES_ENABLED = builder.define("sentienceParticlesEnabled", true);
        // Stored as a double so a fractional average interval is allowed; the range is 1.0–1200.0
        // ticks.
        PARTICLE_INTERVAL_TICKS = builder.comment("Average ticks between sentience particle emissions; decimal values are supported")
                .defineInRange("sentienceParticleIntervalTicksV2", 17.6923076923, 1.0, 1200.0);
        // With stochastic rounding, an average of 2.5 emits 2 or 3 particles with equal odds, and
        // 0.0 emits none.
        PARTICLE_COUNT = builder.comment("Average particles per emission; decimal values use stochastic rounding")
                .defineInRange("sentienceParticleCount", 2.5, 0.0, 100.0);
        PARTICLE_SPREAD = builder.comment("Particle spread, used as the configurable visual size")
                .defineInRange("sentienceParticleSize", 0.2975, 0.0, 4.0);
        MOVE_SOUND_ENABLED = builder.define("movementSoundsEnabled", true);
        // At the standard 20 ticks per second, the default 30 ticks is 1.5 seconds between
        // movement sounds.
        MOVE_SOUND_INTERVAL_TICKS = builder.defineInRange("movementSoundIntervalTicks", 30, 1, 1200);
        // Range 0.0–1000.0. The default 1.0 is half a heart of health.
        COLLISION_DAMAGE = builder.defineInRange("panicCollisionDamage", 1.0, 0.0, 1000.0);
        // All the interaction and effect toggles from here to the end of the section default to
        // true.
        EQUIPMENT_SWAP = builder.define("equipmentBumpSwapEnabled", true);
        SHEARS_UNLOAD = builder.define("shearsUnloadEnabled", true);
        SWORD_SCATTER = builder.define("swordScatterEnabled", true);
        HARMING_POTION_SCATTER = builder.define("harmingPotionScatterEnabled", true);
        HONEYCOMB_WAX = builder.define("honeycombWaxEnabled", true);
        BLACK_CAT_SUPPRESSION = builder.define("blackCatSuppressionEnabled", true);
        BLACK_CAT_REMOVES_SENTIENCE = builder.define("blackCatRemovesExistingSentience", true);
        CAULDRON_UNWAX = builder.define("waterCauldronUnwaxEnabled", true);
        LOCK_GEAR_WHILE_MOVING = builder.define("lockEquipmentWhileMoving", true);
        REACTIONS_ENABLED = builder.define("playerLookReactionsEnabled", true);
        MOVING_DAMAGE_IMMUNITY = builder.define("movingArmorStandHasNoNormalHealth", true);
        // Pops two levels, closing effectsAndInteraction and then armorStand, so the builder is
        // back at the root before build.
        builder.pop(2);
        SPEC = builder.build();
    }

    /**
     * The private constructor keeps the class from being instantiated, since all it holds are
     * static handles.
     */
    private ArmorStandConfig() {
    }
}
