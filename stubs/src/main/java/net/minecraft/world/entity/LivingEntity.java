// Stand-in for the game's LivingEntity: health, equipment, attributes, effects, damage through the armour formula, death with drops, line of sight.
package net.minecraft.world.entity;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.core.Holder;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ArmorItem;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.living.LivingDropsEvent;
import net.neoforged.neoforge.event.entity.living.LivingIncomingDamageEvent;

public abstract class LivingEntity extends Entity {
    private static final EquipmentSlot[] ARMOR_SLOTS = {EquipmentSlot.FEET, EquipmentSlot.LEGS, EquipmentSlot.CHEST, EquipmentSlot.HEAD};

    private final Map<EquipmentSlot, ItemStack> equipment = new EnumMap<>(EquipmentSlot.class);
    private final Map<Holder<Attribute>, AttributeInstance> attributes = new HashMap<>();
    private final Map<Holder<MobEffect>, MobEffectInstance> effects = new HashMap<>();
    private float health;

    protected LivingEntity(EntityType<? extends LivingEntity> type, Level level) {
        super(type, level);
        for (Holder<Attribute> attribute : List.of(Attributes.ARMOR, Attributes.ARMOR_TOUGHNESS, Attributes.SCALE)) {
            attributes.put(attribute, new AttributeInstance(attribute));
        }
        this.health = getMaxHealth();
    }

    @Override
    public void tick() {
        super.tick();
        // Effects only count down here; none of them, wither or slowness, acts as in the game.
        effects.values().removeIf(effect -> !effect.tick());
    }

    /**
     * Always 20 here; the game reads it from the MAX_HEALTH attribute, a cat's being 10.
     */
    public float getMaxHealth() { return 20.0F; }
    public float getHealth() { return health; }
    public void setHealth(float health) { this.health = Math.max(0.0F, Math.min(getMaxHealth(), health)); }

    @Override
    public boolean isAlive() {
        return super.isAlive() && health > 0.0F;
    }

    /** Worn armour adds its defence and toughness to ARMOR and ARMOR_TOUGHNESS as slot modifiers. */
    public AttributeInstance getAttribute(Holder<Attribute> attribute) {
        if (attribute == Attributes.ARMOR || attribute == Attributes.ARMOR_TOUGHNESS) {
            AttributeInstance instance = attributes.get(attribute);
            for (EquipmentSlot slot : ARMOR_SLOTS) {
                ResourceLocation id = ResourceLocation.withDefaultNamespace("armor." + slot.getName());
                instance.removeModifier(id);
                ItemStack stack = getItemBySlot(slot);
                if (!stack.isEmpty() && stack.getItem() instanceof ArmorItem armor && armor.getEquipmentSlot() == slot) {
                    double amount = attribute == Attributes.ARMOR ? armor.getDefense() : armor.getToughness();
                    instance.addTransientModifier(new AttributeModifier(id, amount, AttributeModifier.Operation.ADD_VALUE));
                }
            }
        }
        return attributes.get(attribute);
    }

    @Override
    protected float getScale() {
        return (float) getAttribute(Attributes.SCALE).getValue();
    }

    public ItemStack getItemBySlot(EquipmentSlot slot) {
        return equipment.getOrDefault(slot, ItemStack.EMPTY);
    }

    public void setItemSlot(EquipmentSlot slot, ItemStack stack) {
        equipment.put(slot, stack);
    }

    public ItemStack getMainHandItem() {
        return getItemBySlot(EquipmentSlot.MAINHAND);
    }

    public static EquipmentSlot getSlotForHand(InteractionHand hand) {
        return hand == InteractionHand.MAIN_HAND ? EquipmentSlot.MAINHAND : EquipmentSlot.OFFHAND;
    }

    public ItemStack getItemInHand(InteractionHand hand) {
        return getItemBySlot(getSlotForHand(hand));
    }

    public void setItemInHand(InteractionHand hand, ItemStack stack) {
        setItemSlot(getSlotForHand(hand), stack);
    }

    public EquipmentSlot getEquipmentSlotForItem(ItemStack stack) {
        return stack.getItem() instanceof ArmorItem armor ? armor.getEquipmentSlot() : EquipmentSlot.MAINHAND;
    }

    public boolean addEffect(MobEffectInstance effect) {
        // Replaces any same effect outright; the game keeps the higher amplifier or longer
        // duration of the two.
        effects.put(effect.getEffect(), effect);
        return true;
    }

    public MobEffectInstance getEffect(Holder<MobEffect> effect) {
        return effects.get(effect);
    }

    public boolean hasEffect(Holder<MobEffect> effect) {
        return effects.containsKey(effect);
    }

    /** The arm animation is only shown to clients; nothing renders here. */
    public void swing(InteractionHand hand) {
    }

    public boolean hasLineOfSight(Entity other) {
        return other.level() == level() && !level().isBlockedBetween(getEyePosition(), other.getEyePosition());
    }

    /** Posts LivingIncomingDamageEvent; then armour wears, the armour formula lowers the amount, and health drops. */
    @Override
    public boolean hurt(DamageSource source, float amount) {
        if (level().isClientSide() || !isAlive()) {
            return false;
        }
        LivingIncomingDamageEvent event = NeoForge.EVENT_BUS.post(new LivingIncomingDamageEvent(this, source, amount));
        if (event.isCanceled()) {
            return false;
        }
        amount = event.getAmount();
        // Armour wears and reduces every source here; the game skips both for its bypasses-armor
        // damage types.
        hurtArmor(amount);
        setHealth(health - damageAfterArmor(amount));
        if (health <= 0.0F) {
            die(source);
        }
        return true;
    }

    private void hurtArmor(float amount) {
        int wear = (int) Math.max(1.0F, amount / 4.0F);
        for (EquipmentSlot slot : ARMOR_SLOTS) {
            ItemStack stack = getItemBySlot(slot);
            if (stack.getItem() instanceof ArmorItem && stack.isDamageableItem()) {
                stack.hurtAndBreak(wear, this, slot);
            }
        }
    }

    private float damageAfterArmor(float amount) {
        float armor = (float) getAttribute(Attributes.ARMOR).getValue();
        float toughness = (float) getAttribute(Attributes.ARMOR_TOUGHNESS).getValue();
        float threshold = 2.0F + toughness / 4.0F;
        float effective = Math.max(armor * 0.2F, Math.min(20.0F, armor - amount / threshold));
        return amount * (1.0F - effective / 25.0F);
    }

    /** Posts LivingDropsEvent and, unless cancelled, spawns the drops; a dead mob is removed. */
    protected void die(DamageSource source) {
        // Starts empty: no loot table or equipment drops are gathered here, so only listeners add
        // drops.
        List<ItemEntity> drops = new ArrayList<>();
        LivingDropsEvent event = NeoForge.EVENT_BUS.post(new LivingDropsEvent(this, source, drops, source.getEntity() instanceof Player));
        if (!event.isCanceled()) {
            drops.forEach(level()::addFreshEntity);
        }
        if (!(this instanceof Player)) {
            // Removed at once here; the game keeps a dead mob for a 20-tick death animation first.
            discard();
        }
    }
}
