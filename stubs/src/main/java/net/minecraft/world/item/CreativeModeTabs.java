// Stand-in for the game's CreativeModeTabs: the vanilla tab keys and a few vanilla entries of each.
package net.minecraft.world.item;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;

public final class CreativeModeTabs {
    public static final ResourceKey<CreativeModeTab> BUILDING_BLOCKS = key("building_blocks");
    public static final ResourceKey<CreativeModeTab> FUNCTIONAL_BLOCKS = key("functional_blocks");
    public static final ResourceKey<CreativeModeTab> TOOLS_AND_UTILITIES = key("tools_and_utilities");

    private CreativeModeTabs() {
    }

    /** The vanilla tabs in display order. */
    public static List<ResourceKey<CreativeModeTab>> tabKeys() {
        return List.of(BUILDING_BLOCKS, FUNCTIONAL_BLOCKS, TOOLS_AND_UTILITIES);
    }

    /** A fresh list of the entries the game puts into this vanilla tab before mods add theirs. */
    public static List<ItemStack> vanillaEntries(ResourceKey<CreativeModeTab> tab) {
        List<Item> items;
        if (tab.equals(BUILDING_BLOCKS)) {
            items = List.of(Items.STONE);
        } else if (tab.equals(FUNCTIONAL_BLOCKS)) {
            items = List.of(Items.END_ROD, Items.COMPOSTER, Items.ARMOR_STAND, Items.CAULDRON);
        } else if (tab.equals(TOOLS_AND_UTILITIES)) {
            items = List.of(Items.SHEARS, Items.NAME_TAG);
        } else {
            throw new IllegalArgumentException("Not a vanilla tab: " + tab);
        }
        List<ItemStack> stacks = new ArrayList<>();
        for (Item item : items) {
            stacks.add(new ItemStack(item));
        }
        return stacks;
    }

    private static ResourceKey<CreativeModeTab> key(String name) {
        return ResourceKey.create(Registries.CREATIVE_MODE_TAB, ResourceLocation.withDefaultNamespace(name));
    }
}
