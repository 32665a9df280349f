// Stand-in for NeoForge's BuildCreativeModeTabContentsEvent: one tab's ordered entries that mods may insert into.
package net.neoforged.neoforge.event;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.resources.ResourceKey;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.ItemStack;
import net.neoforged.bus.api.Event;
import net.neoforged.fml.event.IModBusEvent;

public class BuildCreativeModeTabContentsEvent extends Event implements IModBusEvent {
    private final ResourceKey<CreativeModeTab> tabKey;
    private final List<ItemStack> entries = new ArrayList<>();
    private final List<CreativeModeTab.TabVisibility> visibilities = new ArrayList<>();

    public BuildCreativeModeTabContentsEvent(ResourceKey<CreativeModeTab> tabKey, List<ItemStack> vanillaEntries) {
        this.tabKey = tabKey;
        for (ItemStack stack : vanillaEntries) {
            entries.add(stack);
            visibilities.add(CreativeModeTab.TabVisibility.PARENT_AND_SEARCH_TABS);
        }
    }

    public ResourceKey<CreativeModeTab> getTabKey() {
        return tabKey;
    }

    public void insertAfter(ItemStack existing, ItemStack newEntry, CreativeModeTab.TabVisibility visibility) {
        int index = indexOf(existing);
        if (index < 0) {
            throw new IllegalArgumentException("Itemstack " + existing + " does not exist in tab " + tabKey.location());
        }
        if (indexOf(newEntry) >= 0) {
            throw new IllegalArgumentException("Itemstack " + newEntry + " already exists in tab " + tabKey.location());
        }
        entries.add(index + 1, newEntry);
        visibilities.add(index + 1, visibility);
    }

    /** All entries of the tab in order, whatever their visibility. */
    public List<ItemStack> getEntries() {
        return List.copyOf(entries);
    }

    public List<ItemStack> getParentEntries() {
        return entriesShownIn(CreativeModeTab.TabVisibility.SEARCH_TAB_ONLY);
    }

    public List<ItemStack> getSearchEntries() {
        return entriesShownIn(CreativeModeTab.TabVisibility.PARENT_TAB_ONLY);
    }

    private List<ItemStack> entriesShownIn(CreativeModeTab.TabVisibility excluded) {
        List<ItemStack> shown = new ArrayList<>();
        for (int i = 0; i < entries.size(); i++) {
            if (visibilities.get(i) != excluded) {
                shown.add(entries.get(i));
            }
        }
        return shown;
    }

    private int indexOf(ItemStack stack) {
        for (int i = 0; i < entries.size(); i++) {
            if (ItemStack.isSameItemSameComponents(entries.get(i), stack)) {
                return i;
            }
        }
        return -1;
    }
}
