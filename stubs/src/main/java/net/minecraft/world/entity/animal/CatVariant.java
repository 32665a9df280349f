// Stand-in for the game's CatVariant: a cat's coat, named by its key.
package net.minecraft.world.entity.animal;

import net.minecraft.core.Holder;
import net.minecraft.core.Registry;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;

public class CatVariant {
    private static final ResourceKey<Registry<CatVariant>> REGISTRY = ResourceKey.createRegistryKey(ResourceLocation.withDefaultNamespace("cat_variant"));
    public static final ResourceKey<CatVariant> TABBY = ResourceKey.create(REGISTRY, ResourceLocation.withDefaultNamespace("tabby"));
    public static final ResourceKey<CatVariant> BLACK = ResourceKey.create(REGISTRY, ResourceLocation.withDefaultNamespace("black"));

    /** The variant behind a key, as the cat variant registry would hand it out. */
    public static Holder<CatVariant> holder(ResourceKey<CatVariant> key) {
        return new Holder.Reference<>(key, new CatVariant());
    }
}
