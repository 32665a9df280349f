// Stand-in for the game's DirectionalBlock: a block with a FACING property.
package net.minecraft.world.level.block;

import net.minecraft.world.level.block.state.properties.DirectionProperty;

public abstract class DirectionalBlock extends Block {
    public static final DirectionProperty FACING = DirectionProperty.create("facing");

    protected DirectionalBlock(Properties properties) {
        super(properties);
    }
}
