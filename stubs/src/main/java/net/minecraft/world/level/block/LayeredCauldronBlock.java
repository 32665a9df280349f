// Stand-in for the game's LayeredCauldronBlock: a water cauldron with LEVEL 1-3.
package net.minecraft.world.level.block;

import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.IntegerProperty;

public class LayeredCauldronBlock extends Block {
    public static final IntegerProperty LEVEL = IntegerProperty.create("level", 1, 3);

    public LayeredCauldronBlock(Properties properties) {
        super(properties);
        registerDefaultState(new BlockState(this, Map.of(LEVEL, 1)));
    }

    /** One level less; below 1 the cauldron is empty. */
    public static void lowerFillLevel(BlockState state, Level level, BlockPos pos) {
        int fill = state.getValue(LEVEL) - 1;
        level.setBlock(pos, fill == 0 ? Blocks.CAULDRON.defaultBlockState() : state.setValue(LEVEL, fill), Block.UPDATE_ALL);
    }
}
