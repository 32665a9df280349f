// Stand-in for the game's Items: the vanilla items the mod and its runs use, registered under minecraft:.
package net.minecraft.world.item;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.ItemTags;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.level.block.Blocks;

public final class Items {
    public static final Item AIR = register("air", new BlockItem(Blocks.AIR, new Item.Properties()));
    public static final Item STONE = register("stone", new BlockItem(Blocks.STONE, new Item.Properties()));
    public static final Item END_ROD = register("end_rod", new BlockItem(Blocks.END_ROD, new Item.Properties()));
    public static final Item COMPOSTER = register("composter", new BlockItem(Blocks.COMPOSTER, new Item.Properties()));
    public static final Item CAULDRON = register("cauldron", new BlockItem(Blocks.CAULDRON, new Item.Properties()));
    public static final Item ARMOR_STAND = register("armor_stand", new ArmorStandItem(new Item.Properties().stacksTo(16)));
    public static final Item BLAZE_ROD = register("blaze_rod", new Item(new Item.Properties()));
    public static final Item STICK = register("stick", new Item(new Item.Properties()));
    /**
     * These four are plain items here, not block items as in the game, so using them on a block
     * places nothing.
     */
    public static final Item BAMBOO = register("bamboo", new Item(new Item.Properties()));
    public static final Item CACTUS = register("cactus", new Item(new Item.Properties()));
    public static final Item POINTED_DRIPSTONE = register("pointed_dripstone", new Item(new Item.Properties()));
    public static final Item LIGHTNING_ROD = register("lightning_rod", new Item(new Item.Properties()));
    public static final Item HONEYCOMB = register("honeycomb", new Item(new Item.Properties()));
    public static final Item NAME_TAG = register("name_tag", new Item(new Item.Properties()));
    public static final Item SHEARS = register("shears", new Item(new Item.Properties().durability(238)));
    public static final Item IRON_SWORD = register("iron_sword", new Item(new Item.Properties().durability(250)));
    public static final Item IRON_HELMET = register("iron_helmet", new ArmorItem(EquipmentSlot.HEAD, 2, 0.0F, new Item.Properties().durability(165)));
    public static final Item IRON_CHESTPLATE = register("iron_chestplate", new ArmorItem(EquipmentSlot.CHEST, 6, 0.0F, new Item.Properties().durability(240)));
    public static final Item IRON_LEGGINGS = register("iron_leggings", new ArmorItem(EquipmentSlot.LEGS, 5, 0.0F, new Item.Properties().durability(225)));
    public static final Item IRON_BOOTS = register("iron_boots", new ArmorItem(EquipmentSlot.FEET, 2, 0.0F, new Item.Properties().durability(195)));

    static {
        IRON_SWORD.tags.add(ItemTags.SWORDS);
    }

    private Items() {
    }

    private static Item register(String name, Item item) {
        return Registry.register(BuiltInRegistries.ITEM, ResourceLocation.withDefaultNamespace(name), item);
    }
}
