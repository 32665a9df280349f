/*
 * Adds the mod's items to the vanilla functional blocks creative tab and ignores every other tab.
 * Six end rod variants go in a chain after the vanilla end rod, and the waxed armor stand goes
 * right after the vanilla armor stand. buildContents carries no @SubscribeEvent, so it runs only
 * when registered as a listener elsewhere.
 */
package dev.octopus.suspiciousblocks.event;

import dev.octopus.suspiciousblocks.registry.ModItems;

import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.CreativeModeTabs;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.neoforged.neoforge.event.BuildCreativeModeTabContentsEvent;

public final class ModCreativeTabs {
    private ModCreativeTabs() {
    }

    public static void buildContents(BuildCreativeModeTabContentsEvent event) {
        if (!event.getTabKey().equals(CreativeModeTabs.FUNCTIONAL_BLOCKS)) {
            return;
        }

        // The items appear both in the tab itself and in search results.
        CreativeModeTab.TabVisibility visibility = CreativeModeTab.TabVisibility.PARENT_AND_SEARCH_TABS;
        ItemStack previous = new ItemStack(Items.END_ROD);
        for (ItemStack stack : new ItemStack[] {
                new ItemStack(ModItems.BLAZE_ROD_END_ROD.get()),
                new ItemStack(ModItems.STRIPPED_LOG_END_ROD.get()),
                new ItemStack(ModItems.BAMBOO_END_ROD.get()),
                new ItemStack(ModItems.CACTUS_END_ROD.get()),
                new ItemStack(ModItems.POINTED_DRIPSTONE_END_ROD.get()),
                new ItemStack(ModItems.LIGHTNING_ROD_END_ROD.get())
        }) {
            // Each stack is inserted after the one before it, which keeps the array order.
            // Anchoring every insert on the end rod would put them in reverse.
            event.insertAfter(previous, stack, visibility);
            previous = stack;
        }
        event.insertAfter(new ItemStack(Items.ARMOR_STAND), new ItemStack(ModItems.WAXED_ARMOR_STAND.get()), visibility);
    }
}
