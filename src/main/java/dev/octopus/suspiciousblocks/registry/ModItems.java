/*
 * Declares the item register in the "suspiciousblocks" namespace, with one block item for each
 * coated end rod in ModBlocks and the waxed armor stand item. Block items are built through item,
 * whose supplier calls block.get() only when the item registry is populated. The matching block
 * must already be registered by that point.
 */
package dev.octopus.suspiciousblocks.registry;

import dev.octopus.suspiciousblocks.item.WaxedArmorStandItem;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.block.Block;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;

public final class ModItems {
    public static final DeferredRegister<Item> ITEMS = DeferredRegister.create(BuiltInRegistries.ITEM, "suspiciousblocks");

    public static final DeferredHolder<Item, BlockItem> BLAZE_ROD_END_ROD = item("blaze_rod_end_rod", ModBlocks.BLAZE_ROD_END_ROD);
    public static final DeferredHolder<Item, BlockItem> STRIPPED_LOG_END_ROD = item("stripped_log_end_rod", ModBlocks.STRIPPED_LOG_END_ROD);
    public static final DeferredHolder<Item, BlockItem> BAMBOO_END_ROD = item("bamboo_end_rod", ModBlocks.BAMBOO_END_ROD);
    public static final DeferredHolder<Item, BlockItem> CACTUS_END_ROD = item("cactus_end_rod", ModBlocks.CACTUS_END_ROD);
    public static final DeferredHolder<Item, BlockItem> POINTED_DRIPSTONE_END_ROD =
            item("pointed_dripstone_end_rod", ModBlocks.POINTED_DRIPSTONE_END_ROD);
    public static final DeferredHolder<Item, BlockItem> LIGHTNING_ROD_END_ROD =
            item("lightning_rod_end_rod", ModBlocks.LIGHTNING_ROD_END_ROD);

    // Places an armor stand that starts out waxed (see WaxedArmorStandItem); stacks to 16.
    public static final DeferredHolder<Item, WaxedArmorStandItem> WAXED_ARMOR_STAND =
            ITEMS.register("waxed_armor_stand", () -> new WaxedArmorStandItem(new Item.Properties().stacksTo(16)));

    /**
     * The method is generic over B, so holders typed to any Block subclass, such as
     * CoatedEndRodBlock, are accepted. The item uses default properties and so stacks to the
     * normal limit, unlike the waxed stand's 16.
     */
    private static <B extends Block> DeferredHolder<Item, BlockItem> item(String name, DeferredHolder<Block, B> block) {
        return ITEMS.register(name, () -> new BlockItem(block.get(), new Item.Properties()));
    }

    private ModItems() {
    }
}
