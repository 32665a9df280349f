// Stand-in for the game's ArmorItem: a wearable piece for one slot with its defence and toughness.
package net.minecraft.world.item;

import net.minecraft.world.entity.EquipmentSlot;

public class ArmorItem extends Item {
    private final EquipmentSlot slot;
    private final int defense;
    private final float toughness;

    public ArmorItem(EquipmentSlot slot, int defense, float toughness, Properties properties) {
        super(properties);
        this.slot = slot;
        this.defense = defense;
        this.toughness = toughness;
    }

    public EquipmentSlot getEquipmentSlot() { return slot; }
    public int getDefense() { return defense; }
    public float getToughness() { return toughness; }
}
