// Stand-in for the game's ThrownPotion: a potion thrown by an entity, from its eyes.
package net.minecraft.world.entity.projectile;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;

public class ThrownPotion extends Entity {
    public ThrownPotion(EntityType<? extends ThrownPotion> type, Level level) {
        super(type, level);
    }

    public ThrownPotion(Level level, LivingEntity owner) {
        this(EntityType.POTION, level);
        setPos(owner.getX(), owner.getEyeY() - 0.1, owner.getZ());
    }
}
