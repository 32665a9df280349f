// Stand-in for the game's BlockItem: places its block on the clicked face and posts the place event.
package net.minecraft.world.item;

import net.minecraft.core.BlockPos;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.DirectionalBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.level.BlockEvent;

public class BlockItem extends Item {
    private final Block block;

    public BlockItem(Block block, Properties properties) {
        super(properties);
        this.block = block;
        BY_BLOCK.put(block, this);
    }

    public Block getBlock() {
        return block;
    }

    /** The block goes into the clicked face's neighbour if that is free, facing the clicked face where it can. */
    @Override
    public InteractionResult useOn(UseOnContext context) {
        Level level = context.getLevel();
        // This always targets the neighbour and overwrites anything there without collision, such
        // as a flower. The game places into a clicked replaceable block like grass and keeps
        // flowers.
        BlockPos pos = context.getClickedPos().relative(context.getClickedFace());
        BlockState previous = level.getBlockState(pos);
        if (!previous.getCollisionShape(level, pos).isEmpty()) {
            return InteractionResult.FAIL;
        }
        BlockState state = block.defaultBlockState();
        if (state.hasProperty(DirectionalBlock.FACING)) {
            state = state.setValue(DirectionalBlock.FACING, context.getClickedFace());
        }
        level.setBlock(pos, state, Block.UPDATE_ALL);
        Player player = context.getPlayer();
        if (NeoForge.EVENT_BUS.post(new BlockEvent.EntityPlaceEvent(level, pos, state, player)).isCanceled()) {
            level.setBlock(pos, previous, Block.UPDATE_ALL);
            return InteractionResult.FAIL;
        }
        if (player == null || !player.hasInfiniteMaterials()) {
            context.getItemInHand().shrink(1);
        }
        return InteractionResult.sidedSuccess(level.isClientSide());
    }
}
