// Stand-in for the game's ItemTags: the swords tag (Items puts the iron sword in it).
package net.minecraft.tags;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Item;

public final class ItemTags {
    public static final TagKey<Item> SWORDS = TagKey.create(Registries.ITEM, ResourceLocation.withDefaultNamespace("swords"));

    private ItemTags() {
    }
}
