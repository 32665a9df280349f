// Stand-in for the game's ComposterBlock: LEVEL 0-8, four side walls and a bottom board 2/16 thick.
package net.minecraft.world.level.block;

import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.IntegerProperty;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.Shapes;
import net.minecraft.world.phys.shapes.VoxelShape;

public class ComposterBlock extends Block {
    public static final IntegerProperty LEVEL = IntegerProperty.create("level", 0, 8);
    private static final VoxelShape SHAPE = Shapes.or(Block.box(0, 0, 0, 2, 16, 16), Block.box(14, 0, 0, 16, 16, 16),
            Block.box(2, 0, 0, 14, 16, 2), Block.box(2, 0, 14, 14, 16, 16), Block.box(2, 0, 2, 14, 2, 14));

    public ComposterBlock(Properties properties) {
        super(properties);
        registerDefaultState(new BlockState(this, Map.of(LEVEL, 0)));
    }

    /**
     * This ignores LEVEL, whereas the game's composter raises its inner floor as the level rises;
     * this stub always returns the empty composter's shape with its 2/16 floor.
     */
    @Override
    protected VoxelShape getShape(BlockState state, BlockGetter level, BlockPos pos, CollisionContext context) {
        return SHAPE;
    }
}
