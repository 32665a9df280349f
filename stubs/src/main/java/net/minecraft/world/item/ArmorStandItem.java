// Stand-in for the game's ArmorStandItem: spawns an armor stand on the clicked face when the spot is free.
package net.minecraft.world.item;

import net.minecraft.core.BlockPos;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.decoration.ArmorStand;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.Level;

public class ArmorStandItem extends Item {
    public ArmorStandItem(Properties properties) {
        super(properties);
    }

    @Override
    public InteractionResult useOn(UseOnContext context) {
        Level level = context.getLevel();
        // Any face works, even the bottom, which the game rejects; nor is the stand turned to face
        // the player.
        BlockPos pos = context.getClickedPos().relative(context.getClickedFace());
        ArmorStand stand = new ArmorStand(level, pos.getX() + 0.5, pos.getY(), pos.getZ() + 0.5);
        if (!level.noCollision(stand, stand.getBoundingBox())
                || !level.getEntitiesOfClass(LivingEntity.class, stand.getBoundingBox()).isEmpty()) {
            return InteractionResult.FAIL;
        }
        if (!level.isClientSide()) {
            level.addFreshEntity(stand);
        }
        Player player = context.getPlayer();
        if (player == null || !player.hasInfiniteMaterials()) {
            context.getItemInHand().shrink(1);
        }
        return InteractionResult.sidedSuccess(level.isClientSide());
    }
}
