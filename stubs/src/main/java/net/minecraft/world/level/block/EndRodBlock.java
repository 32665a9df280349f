// Stand-in for the game's EndRodBlock: a thin rod along its facing, facing up by default.
package net.minecraft.world.level.block;

import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.VoxelShape;

/**
 * The game's EndRodBlock gets these axis shapes from RodBlock; this stub extends DirectionalBlock
 * directly and holds them itself.
 */
public class EndRodBlock extends DirectionalBlock {
    private static final VoxelShape Y_AXIS = Block.box(6, 0, 6, 10, 16, 10);
    private static final VoxelShape Z_AXIS = Block.box(6, 6, 0, 10, 10, 16);
    private static final VoxelShape X_AXIS = Block.box(0, 6, 6, 16, 10, 10);

    public EndRodBlock(Properties properties) {
        super(properties);
        registerDefaultState(new BlockState(this, Map.of(FACING, Direction.UP)));
    }

    @Override
    protected VoxelShape getShape(BlockState state, BlockGetter level, BlockPos pos, CollisionContext context) {
        return switch (state.getValue(FACING)) {
            case UP, DOWN -> Y_AXIS;
            case NORTH, SOUTH -> Z_AXIS;
            case EAST, WEST -> X_AXIS;
        };
    }
}
