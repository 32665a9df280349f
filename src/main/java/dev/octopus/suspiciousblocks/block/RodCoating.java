/*
 * Lists the end rod coatings. Each carries fixed tuning numbers and maps both ways between its
 * crafting ingredient item and its placed block. fromIngredient turns an item into a coating,
 * block() gives the block to place, and fromState or coatedFromState read a placed block back.
 * NORMAL is the plain vanilla end rod, so it is left out of ingredient lookup and out of
 * coatedFromState.
 */
package dev.octopus.suspiciousblocks.block;

import dev.octopus.suspiciousblocks.registry.ModBlocks;

import net.minecraft.world.item.Item;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;

public enum RodCoating {
    /**
     * Arguments follow the constructor order: initial damage, continuous damage, break start hit,
     * initial break chance, break growth, crouch damage growth, crouch penetration growth. For
     * example, BAMBOO starts its break count at hit 30 with half the usual break growth (0.00125),
     * and POINTED_DRIPSTONE has the highest damage (15/5) and crouch growth (0.15/0.10).
     */
    NORMAL(5.0F, 2.0F, 10, 0.005, 0.0025, 0.10, 0.05),
    BLAZE_ROD(5.0F, 2.0F, 10, 0.005, 0.0025, 0.10, 0.05),
    STRIPPED_LOG(5.0F, 2.0F, 15, 0.005, 0.0025, 0.10, 0.05),
    BAMBOO(5.0F, 2.0F, 30, 0.005, 0.00125, 0.10, 0.05),
    CACTUS(7.0F, 3.0F, 10, 0.005, 0.0025, 0.10, 0.05),
    POINTED_DRIPSTONE(15.0F, 5.0F, 20, 0.005, 0.0025, 0.15, 0.10),
    LIGHTNING_ROD(5.0F, 2.0F, 10, 0.005, 0.0025, 0.10, 0.05);

    private final float initialDamage;
    private final float continuousDamage;
    private final int breakStartHit;
    private final double initialBreakChance;
    private final double breakGrowth;
    private final double crouchDamageGrowth;
    private final double crouchPenetrationGrowth;

    RodCoating(float initialDamage, float continuousDamage, int breakStartHit,
               double initialBreakChance, double breakGrowth,
               double crouchDamageGrowth, double crouchPenetrationGrowth) {
        this.initialDamage = initialDamage;
        this.continuousDamage = continuousDamage;
        this.breakStartHit = breakStartHit;
        this.initialBreakChance = initialBreakChance;
        this.breakGrowth = breakGrowth;
        this.crouchDamageGrowth = crouchDamageGrowth;
        this.crouchPenetrationGrowth = crouchPenetrationGrowth;
    }

    public float initialDamage() { return initialDamage; }
    public float continuousDamage() { return continuousDamage; }
    public int breakStartHit() { return breakStartHit; }
    public double initialBreakChance() { return initialBreakChance; }
    public double breakGrowth() { return breakGrowth; }
    public double crouchDamageGrowth() { return crouchDamageGrowth; }
    public double crouchPenetrationGrowth() { return crouchPenetrationGrowth; }

    /**
     * Slot 2 gets 0.10 for every coating except CACTUS, which gets 0.20 there and 0.10 on every
     * other slot; all non-cactus coatings give 0.0 outside slot 2.
     */
    public double armorWearBonus(int slot) {
        if (this == CACTUS) return slot == 2 ? 0.20 : 0.10;
        return slot == 2 ? 0.10 : 0.0;
    }

    public Item ingredient() {
        // An enum switch expression must be exhaustive, so adding a constant fails to compile
        // until it is mapped here and in block().
        return switch (this) {
            case NORMAL -> Items.END_ROD;
            case BLAZE_ROD -> Items.BLAZE_ROD;
            case STRIPPED_LOG -> Items.STICK;
            case BAMBOO -> Items.BAMBOO;
            case CACTUS -> Items.CACTUS;
            case POINTED_DRIPSTONE -> Items.POINTED_DRIPSTONE;
            case LIGHTNING_ROD -> Items.LIGHTNING_ROD;
        };
    }

    public Block block() {
        return switch (this) {
            case NORMAL -> Blocks.END_ROD;
            // The ModBlocks holders are resolved with get(), so this should only be called after
            // block registration has run.
            case BLAZE_ROD -> ModBlocks.BLAZE_ROD_END_ROD.get();
            case STRIPPED_LOG -> ModBlocks.STRIPPED_LOG_END_ROD.get();
            case BAMBOO -> ModBlocks.BAMBOO_END_ROD.get();
            case CACTUS -> ModBlocks.CACTUS_END_ROD.get();
            case POINTED_DRIPSTONE -> ModBlocks.POINTED_DRIPSTONE_END_ROD.get();
            case LIGHTNING_ROD -> ModBlocks.LIGHTNING_ROD_END_ROD.get();
        };
    }

    /**
     * Scans values() in declaration order and returns the first non-NORMAL match, so an end rod
     * item never maps to a coating; any other unmatched item returns null, which callers must
     * handle.
     */
    public static RodCoating fromIngredient(Item item) {
        for (RodCoating coating : values()) {
            if (coating != NORMAL && coating.ingredient() == item) {
                return coating;
            }
        }
        return null;
    }

    /**
     * Returns null for any block that is not the vanilla end rod or one of the six coated rod
     * blocks.
     */
    public static RodCoating fromState(BlockState state) {
        if (state.is(Blocks.END_ROD)) return NORMAL;
        if (state.is(ModBlocks.BLAZE_ROD_END_ROD.get())) return BLAZE_ROD;
        if (state.is(ModBlocks.STRIPPED_LOG_END_ROD.get())) return STRIPPED_LOG;
        if (state.is(ModBlocks.BAMBOO_END_ROD.get())) return BAMBOO;
        if (state.is(ModBlocks.CACTUS_END_ROD.get())) return CACTUS;
        if (state.is(ModBlocks.POINTED_DRIPSTONE_END_ROD.get())) return POINTED_DRIPSTONE;
        if (state.is(ModBlocks.LIGHTNING_ROD_END_ROD.get())) return LIGHTNING_ROD;
        return null;
    }

    /**
     * Treats a plain end rod the same as a non-rod block, so a non-null result always means an
     * actual coating.
     */
    public static RodCoating coatedFromState(BlockState state) {
        RodCoating coating = fromState(state);
        return coating == NORMAL ? null : coating;
    }
}
