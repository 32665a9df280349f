// Stand-in for the game's HolderLookup: only the Provider type that saved data is handed.
package net.minecraft.core;

public interface HolderLookup {
    interface Provider {
    }
}
