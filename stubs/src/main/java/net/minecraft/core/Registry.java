// Stand-in for the game's Registry: ids mapped to values in registration order, both ways.
package net.minecraft.core;

import java.util.IdentityHashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;

public class Registry<T> {
    private final ResourceKey<? extends Registry<T>> key;
    private final Map<ResourceLocation, T> byId = new LinkedHashMap<>();
    private final Map<T, ResourceLocation> byValue = new IdentityHashMap<>();

    public Registry(ResourceKey<? extends Registry<T>> key) {
        this.key = key;
    }

    public static <T> T register(Registry<? super T> registry, ResourceLocation id, T value) {
        registry.add(id, value);
        return value;
    }

    /**
     * Nothing freezes this registry, so adding works at any time; the game's registries throw once
     * frozen after startup.
     */
    private void add(ResourceLocation id, T value) {
        if (byId.containsKey(id)) {
            throw new IllegalStateException("Duplicate id " + id + " in registry " + key.location());
        }
        byId.put(id, value);
        byValue.put(value, id);
    }

    public ResourceKey<? extends Registry<T>> key() {
        return key;
    }

    public T get(ResourceLocation id) {
        return byId.get(id);
    }

    public ResourceLocation getKey(T value) {
        return byValue.get(value);
    }

    public boolean containsKey(ResourceLocation id) {
        return byId.containsKey(id);
    }

}
