package dev.octopus.suspiciousblocks.block;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.Shapes;
import net.minecraft.world.phys.shapes.VoxelShape;

/**
 * A composter whose bottom board is gone: only the four side walls stay, so clicks and players
 * pass through the opening between 2/16 and 14/16. It holds no compost.
 */
public class OpenedComposterBlock extends Block {
    private static final VoxelShape WALLS = Shapes.or(
            Block.box(0.0D, 0.0D, 0.0D, 2.0D, 16.0D, 16.0D),
            Block.box(14.0D, 0.0D, 0.0D, 16.0D, 16.0D, 16.0D),
            Block.box(2.0D, 0.0D, 0.0D, 14.0D, 16.0D, 2.0D),
            Block.box(2.0D, 0.0D, 14.0D, 14.0D, 16.0D, 16.0D));

    public OpenedComposterBlock(BlockBehaviour.Properties properties) {
        super(properties);
    }

    @Override
    protected VoxelShape getShape(BlockState state, BlockGetter level, BlockPos pos, CollisionContext context) {
        return WALLS;
    }

    @Override
    protected VoxelShape getCollisionShape(BlockState state, BlockGetter level, BlockPos pos, CollisionContext context) {
        return WALLS;
    }
}
