/*
 * Declares the block register in the "suspiciousblocks" namespace and queues an opened composter
 * plus six coated end rod variants on it. Each rod goes through coated, which copies the vanilla
 * end rod's properties, replaces the light level with a constant and pairs the block with a
 * RodCoating value. The static fields are holders only: no block is built until the register is
 * attached to an event bus and its suppliers run during registration.
 */
package dev.octopus.suspiciousblocks.registry;

import dev.octopus.suspiciousblocks.block.CoatedEndRodBlock;
import dev.octopus.suspiciousblocks.block.OpenedComposterBlock;
import dev.octopus.suspiciousblocks.block.RodCoating;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;

public final class ModBlocks {
    public static final DeferredRegister<Block> BLOCKS = DeferredRegister.create(BuiltInRegistries.BLOCK, "suspiciousblocks");

    public static final DeferredHolder<Block, OpenedComposterBlock> OPENED_COMPOSTER = BLOCKS.register("opened_composter", () ->
            new OpenedComposterBlock(BlockBehaviour.Properties.ofFullCopy(Blocks.COMPOSTER)));

    /**
     * The blaze rod variant emits light level 14, while the other five pass 0 and give off no
     * light.
     */
    public static final DeferredHolder<Block, CoatedEndRodBlock> BLAZE_ROD_END_ROD = coated("blaze_rod_end_rod", RodCoating.BLAZE_ROD, 14);
    public static final DeferredHolder<Block, CoatedEndRodBlock> STRIPPED_LOG_END_ROD = coated("stripped_log_end_rod", RodCoating.STRIPPED_LOG, 0);
    public static final DeferredHolder<Block, CoatedEndRodBlock> BAMBOO_END_ROD = coated("bamboo_end_rod", RodCoating.BAMBOO, 0);
    public static final DeferredHolder<Block, CoatedEndRodBlock> CACTUS_END_ROD = coated("cactus_end_rod", RodCoating.CACTUS, 0);
    public static final DeferredHolder<Block, CoatedEndRodBlock> POINTED_DRIPSTONE_END_ROD =
            coated("pointed_dripstone_end_rod", RodCoating.POINTED_DRIPSTONE, 0);
    public static final DeferredHolder<Block, CoatedEndRodBlock> LIGHTNING_ROD_END_ROD =
            coated("lightning_rod_end_rod", RodCoating.LIGHTNING_ROD, 0);

    /**
     * The lambda captures lightLevel and ignores its state argument, so every block state of the
     * rod reports the same light value.
     */
    private static DeferredHolder<Block, CoatedEndRodBlock> coated(String name, RodCoating coating, int lightLevel) {
        return BLOCKS.register(name, () -> new CoatedEndRodBlock(
                BlockBehaviour.Properties.ofFullCopy(Blocks.END_ROD)
                        .lightLevel(state -> lightLevel),
                coating));
    }

    private ModBlocks() {
    }
}
