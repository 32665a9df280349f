// Stand-in for the game's Attributes: armour, armour toughness and scale.
package net.minecraft.world.entity.ai.attributes;

import net.minecraft.core.Holder;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;

public final class Attributes {
    public static final Holder<Attribute> ARMOR = register("armor", new Attribute(0.0, 0.0, 30.0));
    /**
     * Nothing is registered here, unlike the game, which registers each attribute in its registry.
     */
    public static final Holder<Attribute> ARMOR_TOUGHNESS = register("armor_toughness", new Attribute(0.0, 0.0, 20.0));
    public static final Holder<Attribute> SCALE = register("scale", new Attribute(1.0, 0.0625, 16.0));

    private Attributes() {
    }

    private static Holder<Attribute> register(String name, Attribute attribute) {
        return new Holder.Reference<>(ResourceKey.create(ResourceKey.createRegistryKey(ResourceLocation.withDefaultNamespace("attribute")),
                ResourceLocation.withDefaultNamespace(name)), attribute);
    }
}
