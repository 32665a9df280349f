// Stand-in for the game's LiquidBlock: a fluid source with no collision.
package net.minecraft.world.level.block;

import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.material.FluidState;

public class LiquidBlock extends Block {
    public LiquidBlock(Properties properties) {
        super(properties.noCollission());
    }

    @Override
    protected FluidState getFluidState(BlockState state) {
        return FluidState.WATER;
    }
}
