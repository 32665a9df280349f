// Stand-in for the game's DataFixTypes: the data kinds a saved file may be upgraded as (none are upgraded here).
package net.minecraft.util.datafix;

public enum DataFixTypes {
    SAVED_DATA_COMMAND_STORAGE
}
