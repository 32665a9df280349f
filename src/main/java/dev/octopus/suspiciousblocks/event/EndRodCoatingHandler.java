/*
 * Lets a sneaking player holding a coating ingredient in the main hand recoat an end rod. The rod
 * becomes another coating variant. RodCoating maps the clicked state and the held item to
 * coatings, and nothing happens if either is null or both match. On the server the new block keeps
 * the old FACING and one ingredient is used up unless the player has instabuild. The rod's saved
 * and transient trap state is then cleared.
 */
package dev.octopus.suspiciousblocks.event;

import dev.octopus.suspiciousblocks.block.RodCoating;
import dev.octopus.suspiciousblocks.data.SuspiciousEndRodSavedData;

import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.DirectionalBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.entity.player.PlayerInteractEvent;

@EventBusSubscriber(modid = "suspiciousblocks")
public final class EndRodCoatingHandler {
    private EndRodCoatingHandler() {
    }

    @SubscribeEvent
    public static void onRightClickBlock(PlayerInteractEvent.RightClickBlock event) {
        if (event.getHand() != InteractionHand.MAIN_HAND) {
            return;
        }

        Player player = event.getEntity();
        if (!player.isShiftKeyDown()) {
            return;
        }

        Level level = event.getLevel();
        BlockState targetState = level.getBlockState(event.getPos());
        RodCoating targetCoating = RodCoating.fromState(targetState);
        if (targetCoating == null) {
            return;
        }

        ItemStack heldStack = player.getItemInHand(event.getHand());
        RodCoating newCoating = RodCoating.fromIngredient(heldStack.getItem());
        if (newCoating == null || newCoating == targetCoating) {
            return;
        }

        // Cancelling on both sides stops the normal item use or placement from running as well.
        event.setCanceled(true);
        event.setCancellationResult(InteractionResult.sidedSuccess(level.isClientSide()));
        player.swing(event.getHand());
        if (level.isClientSide()) {
            return;
        }

        // A state without FACING falls back to UP, and FACING is written only if the replacement
        // block has that property.
        Direction facing = targetState.hasProperty(DirectionalBlock.FACING)
                ? targetState.getValue(DirectionalBlock.FACING)
                : Direction.UP;
        BlockState replacement = newCoating.block().defaultBlockState();
        if (replacement.hasProperty(DirectionalBlock.FACING)) {
            replacement = replacement.setValue(DirectionalBlock.FACING, facing);
        }
        level.setBlock(event.getPos(), replacement, Block.UPDATE_ALL);

        if (!player.getAbilities().instabuild) {
            heldStack.shrink(1);
        }

        // Saved data is keyed by the packed BlockPos long. Clearing both stores after the swap
        // means the new rod starts with no leftover trap state.
        if (level instanceof ServerLevel serverLevel) {
            SuspiciousEndRodSavedData.get(serverLevel).remove(event.getPos().asLong());
            CoatedEndRodTrapHandler.clearRodTransientState(serverLevel, event.getPos());
        }
    }
}
