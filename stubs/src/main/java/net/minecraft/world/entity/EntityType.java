// Stand-in for the game's EntityType: an entity kind with its factory and size.
package net.minecraft.world.entity;

import net.minecraft.world.entity.animal.Cat;
import net.minecraft.world.entity.decoration.ArmorStand;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.monster.Skeleton;
import net.minecraft.world.entity.monster.Zombie;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.projectile.ThrownPotion;
import net.minecraft.world.level.Level;

public class EntityType<T extends Entity> {
    public static final EntityType<ArmorStand> ARMOR_STAND = new EntityType<>("Armor Stand", ArmorStand::new, 0.5F, 1.975F, false);
    public static final EntityType<Player> PLAYER = new EntityType<>("Player", null, 0.6F, 1.8F, false);
    public static final EntityType<ItemEntity> ITEM = new EntityType<>("Item", ItemEntity::new, 0.25F, 0.25F, false);
    public static final EntityType<LightningBolt> LIGHTNING_BOLT = new EntityType<>("Lightning Bolt", LightningBolt::new, 0.0F, 0.0F, true);
    public static final EntityType<ThrownPotion> POTION = new EntityType<>("Potion", ThrownPotion::new, 0.25F, 0.25F, false);
    public static final EntityType<Cat> CAT = new EntityType<>("Cat", Cat::new, 0.6F, 0.7F, false);
    public static final EntityType<Zombie> ZOMBIE = new EntityType<>("Zombie", Zombie::new, 0.6F, 1.95F, false);
    public static final EntityType<Skeleton> SKELETON = new EntityType<>("Skeleton", Skeleton::new, 0.6F, 1.99F, false);

    private final String description;
    private final EntityFactory<T> factory;
    private final float width;
    private final float height;
    private final boolean fireImmune;

    public EntityType(String description, EntityFactory<T> factory, float width, float height, boolean fireImmune) {
        this.description = description;
        this.factory = factory;
        this.width = width;
        this.height = height;
        this.fireImmune = fireImmune;
    }

    public T create(Level level) {
        return factory == null ? null : factory.create(this, level);
    }

    /**
     * A plain English string here; the game's getDescription returns a translatable component.
     */
    public String getDescription() { return description; }
    public float getWidth() { return width; }
    public float getHeight() { return height; }
    public boolean fireImmune() { return fireImmune; }

    public interface EntityFactory<T extends Entity> {
        T create(EntityType<T> type, Level level);
    }
}
