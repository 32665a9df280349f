// Stand-in for NeoForge's BuildCreativeModeTabContentsEvent: one tab's ordered entries that mods may insert into.
package net.neoforged.neoforge.event;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.resources.ResourceKey;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.ItemStack;
import net.neoforged.bus.api.Event;
import net.neoforged.fml.event.IModBusEvent;

/**
 * Only insertAfter can change the entries here, unlike NeoForge's event, which also lets mods add
 * entries, insert them before others and remove them.
 */
public class BuildCreativeModeTabContentsEvent extends Event implements IModBusEvent {
    private final ResourceKey<CreativeModeTab> tabKey;
    private final List<ItemStack> entries = new ArrayList<>();

    public BuildCreativeModeTabContentsEvent(ResourceKey<CreativeModeTab> tabKey, List<ItemStack> vanillaEntries) {
        this.tabKey = tabKey;
        entries.addAll(vanillaEntries);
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
    }

    /** All entries of the tab in order (visibility is not kept). */
    public List<ItemStack> getEntries() {
        return List.copyOf(entries);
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
