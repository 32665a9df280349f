/*
 * Lets a sneaking player turn an empty vanilla composter into the mod's opened composter by
 * right-clicking its inner board, and turn it back the same way. Plain right-clicks on an opened
 * composter are swallowed. The single event handler looks at the clicked block's state and takes
 * one of two paths. It toggles the clicked block when the hit lands on the inner bottom board, or
 * on an inner wall seen from rim height or below. Otherwise it toggles an opened composter
 * directly above, when the click lands on the lower block's top face inside the opening. The
 * geometry helpers work in block-local coordinates against eighth-block bounds widened by a small
 * tolerance.
 */
package dev.octopus.suspiciousblocks.event;

import dev.octopus.suspiciousblocks.registry.ModBlocks;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.ComposterBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.entity.player.PlayerInteractEvent;

@EventBusSubscriber(modid = "suspiciousblocks")
public final class ComposterSecretPanelHandler {
    /**
     * The opening spans 0.125 to 0.875 on X and Z, so each wall is one eighth of a block thick.
     */
    private static final double INNER_MIN = 1.0D / 8.0D;
    private static final double INNER_MAX = 7.0D / 8.0D;
    /**
     * Height of the top of the bottom board, in block-local units.
     */
    private static final double BOTTOM_TOP = 1.0D / 8.0D;
    /**
     * Slack added to every bound, so hits that land just off an edge still count.
     */
    private static final double HIT_TOLERANCE = 0.03D;

    private ComposterSecretPanelHandler() {
    }

    @SubscribeEvent
    public static void onRightClickBlock(PlayerInteractEvent.RightClickBlock event) {
        Player player = event.getEntity();
        Level level = event.getLevel();
        BlockPos pos = event.getPos();
        BlockState state = level.getBlockState(pos);

        // This runs before the hand and sneak checks, so a non-sneaking click with either hand on
        // an opened composter is cancelled with success and does nothing else.
        if (isOpenedComposter(state) && !player.isShiftKeyDown()) {
            event.setCanceled(true);
            event.setCancellationResult(InteractionResult.sidedSuccess(level.isClientSide()));
            return;
        }

        // Toggling needs sneaking, and off-hand events return here, so only the main-hand pass can
        // toggle.
        if (event.getHand() != InteractionHand.MAIN_HAND || !player.isShiftKeyDown()) {
            return;
        }

        BlockHitResult hitResult = event.getHitVec();
        if (isToggleable(state) && isValidHitForTarget(player, pos, hitResult)) {
            toggle(event, level, pos, state);
            return;
        }

        // The fallback only runs when the clicked block is not a toggleable composter itself. It
        // accepts an UP-face hit at the upper block's base height, inside the opening, as a click
        // on the opened composter above.
        BlockPos abovePos = pos.above();
        BlockState aboveState = level.getBlockState(abovePos);
        if (!isToggleable(state) && isOpenedComposter(aboveState) && isPassThroughFormerBoard(abovePos, hitResult)) {
            toggle(event, level, abovePos, aboveState);
        }
    }

    /**
     * A top-face hit on the board counts from any eye height. Wall hits count only when the eyes
     * are below the block top plus tolerance. For a block at y=64, eyes at 65.02 pass (under
     * 65.03) and eyes at 65.1 fail.
     */
    private static boolean isValidHitForTarget(Player player, BlockPos targetPos, BlockHitResult hitResult) {
        if (isInnerBoardTopHit(targetPos, hitResult)) {
            return true;
        }

        double eyeY = player.getEyeY();
        double targetTopY = targetPos.getY() + 1.0D;
        return eyeY < targetTopY + HIT_TOLERANCE && isInteriorHit(targetPos, hitResult);
    }

    private static boolean isToggleable(BlockState state) {
        return isClosedEmptyComposter(state) || isOpenedComposter(state);
    }

    private static boolean isOpenedComposter(BlockState state) {
        return state.is(ModBlocks.OPENED_COMPOSTER.get());
    }

    /**
     * A composter holding any compost (LEVEL above 0) is never opened. The hasProperty check keeps
     * getValue from being called on a state without LEVEL.
     */
    private static boolean isClosedEmptyComposter(BlockState state) {
        return state.is(Blocks.COMPOSTER)
                && state.hasProperty(ComposterBlock.LEVEL)
                && state.getValue(ComposterBlock.LEVEL) == 0;
    }

    /**
     * Cancelling and swinging happen on both sides so the client shows the action at once; only
     * the server writes the block. Closing always yields the default composter state, which has
     * level 0.
     */
    private static void toggle(PlayerInteractEvent.RightClickBlock event, Level level, BlockPos pos, BlockState state) {
        event.setCanceled(true);
        event.setCancellationResult(InteractionResult.sidedSuccess(level.isClientSide()));
        event.getEntity().swing(event.getHand());
        if (level.isClientSide()) {
            return;
        }

        if (isClosedEmptyComposter(state)) {
            level.setBlock(pos, ModBlocks.OPENED_COMPOSTER.get().defaultBlockState(), Block.UPDATE_ALL);
            // Passing a null player sends the sound to every nearby listener, including the
            // clicker.
            level.playSound(null, pos, SoundEvents.WOODEN_TRAPDOOR_OPEN, SoundSource.BLOCKS, 1.0F, 1.0F);
        } else {
            level.setBlock(pos, Blocks.COMPOSTER.defaultBlockState(), Block.UPDATE_ALL);
            level.playSound(null, pos, SoundEvents.WOODEN_TRAPDOOR_CLOSE, SoundSource.BLOCKS, 1.0F, 1.0F);
        }
    }

    /**
     * Accepts an UP-face hit inside the opening whose height lies between -0.03 and 0.155, around
     * the board top at 0.125.
     */
    private static boolean isInnerBoardTopHit(BlockPos pos, BlockHitResult hitResult) {
        if (hitResult.getDirection() != Direction.UP) {
            return false;
        }

        Vec3 location = hitResult.getLocation();
        double localX = location.x - pos.getX();
        double localY = location.y - pos.getY();
        double localZ = location.z - pos.getZ();
        return isInsideOpening(localX, localZ)
                && localY >= -HIT_TOLERANCE
                && localY <= BOTTOM_TOP + HIT_TOLERANCE;
    }

    /**
     * The face is the side the ray struck, so an EAST hit sits on the west inner wall near
     * x=0.125. For example, face EAST with localX=0.14 and localZ=0.5 passes, because 0.14 is
     * within 0.03 of 0.125 and 0.5 lies in 0.095 to 0.905.
     */
    private static boolean isInteriorHit(BlockPos pos, BlockHitResult hitResult) {
        Vec3 location = hitResult.getLocation();
        double localX = location.x - pos.getX();
        double localY = location.y - pos.getY();
        double localZ = location.z - pos.getZ();
        Direction face = hitResult.getDirection();

        if (face == Direction.DOWN) {
            return isInsideOpening(localX, localZ)
                    && localY >= -HIT_TOLERANCE
                    && localY <= BOTTOM_TOP + HIT_TOLERANCE;
        }

        // Side-face hits must stay within the block's height, widened by the tolerance.
        if (localY < -HIT_TOLERANCE || localY > 1.0D + HIT_TOLERANCE) {
            return false;
        }

        if (face == Direction.EAST) {
            return near(localX, INNER_MIN) && withinOpening(localZ);
        }

        if (face == Direction.WEST) {
            return near(localX, INNER_MAX) && withinOpening(localZ);
        }

        if (face == Direction.SOUTH) {
            return near(localZ, INNER_MIN) && withinOpening(localX);
        }

        if (face == Direction.NORTH) {
            return near(localZ, INNER_MAX) && withinOpening(localX);
        }

        // UP hits are never interior hits; they are handled only by isInnerBoardTopHit.
        return false;
    }

    /**
     * localY near 0 means the hit lies on the boundary between the two blocks.
     */
    private static boolean isPassThroughFormerBoard(BlockPos pos, BlockHitResult hitResult) {
        if (hitResult.getDirection() != Direction.UP) {
            return false;
        }

        Vec3 location = hitResult.getLocation();
        double localX = location.x - pos.getX();
        double localY = location.y - pos.getY();
        double localZ = location.z - pos.getZ();
        return isInsideOpening(localX, localZ)
                && Math.abs(localY) <= HIT_TOLERANCE;
    }

    private static boolean near(double actual, double expected) {
        return Math.abs(actual - expected) <= HIT_TOLERANCE;
    }

    /**
     * With tolerance, the accepted range is 0.095 to 0.905.
     */
    private static boolean withinOpening(double value) {
        return value >= INNER_MIN - HIT_TOLERANCE && value <= INNER_MAX + HIT_TOLERANCE;
    }

    private static boolean isInsideOpening(double x, double z) {
        return withinOpening(x) && withinOpening(z);
    }
}
