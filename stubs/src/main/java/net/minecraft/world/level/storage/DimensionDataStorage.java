// Stand-in for the game's DimensionDataStorage: saved data by name; save() writes dirty entries to the tags it was made from, which a new storage reads back (a restart).
package net.minecraft.world.level.storage;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.level.saveddata.SavedData;

public class DimensionDataStorage {
    private static final HolderLookup.Provider REGISTRIES = new HolderLookup.Provider() {
    };

    private final Map<String, SavedData> cache = new HashMap<>();
    private final Map<String, CompoundTag> files;

    /** The map stands for the data folder on disk. */
    public DimensionDataStorage(Map<String, CompoundTag> files) {
        this.files = files;
    }

    public <T extends SavedData> T computeIfAbsent(SavedData.Factory<T> factory, String name) {
        @SuppressWarnings("unchecked")
        T data = (T) cache.computeIfAbsent(name, key -> files.containsKey(key)
                ? factory.deserializer().apply(files.get(key).copy(), REGISTRIES)
                : factory.constructor().get());
        return data;
    }

    public void save() {
        cache.forEach((name, data) -> {
            if (data.isDirty()) {
                files.put(name, data.save(new CompoundTag(), REGISTRIES));
                data.setDirty(false);
            }
        });
    }
}
