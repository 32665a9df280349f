// Stand-in for the game's CreativeModeTab: only where an added entry shows (TabVisibility).
package net.minecraft.world.item;

public class CreativeModeTab {
    private CreativeModeTab() {
    }

    public enum TabVisibility {
        PARENT_AND_SEARCH_TABS,
        PARENT_TAB_ONLY,
        SEARCH_TAB_ONLY
    }
}
