/*
 * An end rod block that keeps the vanilla end rod behavior and adds one effect chosen by its
 * coating when an entity is inside its block space. A blaze rod coating sets any entity that is
 * not fire immune alight for two seconds. A cactus coating deals one point of cactus damage, on
 * the server only. Every other coating adds nothing.
 */
package dev.octopus.suspiciousblocks.block;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.EndRodBlock;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;

public class CoatedEndRodBlock extends EndRodBlock {
    private final RodCoating coating;

    public CoatedEndRodBlock(BlockBehaviour.Properties properties, RodCoating coating) {
        super(properties);
        this.coating = coating;
    }

    public RodCoating coating() {
        return coating;
    }

    @Override
    protected void entityInside(BlockState state, Level level, BlockPos pos, Entity entity) {
        // The vanilla entityInside runs first, so the coating effect comes on top of normal end
        // rod handling rather than replacing it.
        super.entityInside(state, level, pos, entity);

        if (coating == RodCoating.BLAZE_ROD && !entity.fireImmune()) {
            entity.igniteForSeconds(2.0F);
        } else if (coating == RodCoating.CACTUS && !level.isClientSide) {
            entity.hurt(level.damageSources().cactus(), 1.0F);
        }
    }
}
