/*
 * Checks the handler that switches a composter between the vanilla COMPOSTER and the mod's
 * OPENED_COMPOSTER when a sneaking player right-clicks its board. It does this by posting
 * RightClickBlock events on the NeoForge bus. click() sets the pose from the shift state before
 * posting, because the crouching eye height matters to the inner-wall rule tested below. board()
 * aims at the centre of the board, 0.125 up, from above. The tests cover the fill, hand and sneak
 * requirements, inner-wall hits, hits through the opening, stacked composters, and how the player
 * collides with the open and closed blocks.
 */
package dev.octopus.suspiciousblocks.event;

import static dev.octopus.suspiciousblocks.TestWorld.set;
import static net.minecraft.world.InteractionHand.MAIN_HAND;
import static net.minecraft.world.InteractionHand.OFF_HAND;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import dev.octopus.suspiciousblocks.TestWorld;
import dev.octopus.suspiciousblocks.registry.ModBlocks;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.MoverType;
import net.minecraft.world.entity.Pose;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.ComposterBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.player.PlayerInteractEvent;
import org.junit.jupiter.api.Test;

class ComposterSecretPanelHandlerTest {
    private static final BlockPos C = new BlockPos(0, 0, 0);
    private final ServerLevel level = TestWorld.level(3L);
    private final ServerPlayer player = TestWorld.player(level, 0.5, 0, 1.5);

    private PlayerInteractEvent.RightClickBlock click(InteractionHand hand, BlockPos pos, double x, double y, double z, Direction face) {
        player.setPose(player.isShiftKeyDown() ? Pose.CROUCHING : Pose.STANDING);
        return NeoForge.EVENT_BUS.post(new PlayerInteractEvent.RightClickBlock(player, hand, pos,
                new BlockHitResult(new Vec3(x, y, z), face, pos, false)));
    }

    private boolean board(InteractionHand hand) {
        return click(hand, C, 0.5, 0.125, 0.5, Direction.UP).isCanceled();
    }

    private static BlockState composter(int fill) {
        // LEVEL is the vanilla fill property. The tests use 0 for an empty composter and 1 or 3
        // for one holding compost.
        return Blocks.COMPOSTER.defaultBlockState().setValue(ComposterBlock.LEVEL, fill);
    }

    private BlockState opened() {
        return ModBlocks.OPENED_COMPOSTER.get().defaultBlockState();
    }

    @Test
    void sneakClickOnTheBoardOpensAndClosesTheComposter() {
        set(level, C, composter(0));
        player.setShiftKeyDown(true);
        String[] names = {"suspiciousblocks:opened_composter", "minecraft:composter"};
        SoundEvent[] sounds = {SoundEvents.WOODEN_TRAPDOOR_OPEN, SoundEvents.WOODEN_TRAPDOOR_CLOSE};
        // The first click opens and the second closes, so the block ends where it began.
        for (int i = 0; i < 2; i++) {
            PlayerInteractEvent.RightClickBlock event = click(MAIN_HAND, C, 0.5, 0.125, 0.5, Direction.UP);
            assertTrue(event.isCanceled());
            // sidedSuccess(false) is the server-side success result, CONSUME.
            assertEquals(InteractionResult.sidedSuccess(false), event.getCancellationResult());
            assertEquals(names[i], BuiltInRegistries.BLOCK.getKey(level.getBlockState(C).getBlock()).toString());
            Level.PlayedSound sound = level.playedSounds.get(i);
            assertEquals(sounds[i], sound.sound());
            // The sound is placed at the block's centre, not at the clicked point.
            assertEquals(new Vec3(0.5, 0.5, 0.5), new Vec3(sound.x(), sound.y(), sound.z()));
        }
        assertEquals(composter(0), level.getBlockState(C));
        assertEquals(2, level.playedSounds.size());
    }

    @Test
    void hitRules() {
        set(level, C, composter(1));
        player.setShiftKeyDown(true);
        // Fill 1: a composter holding compost does not open.
        assertFalse(board(MAIN_HAND));
        set(level, C, composter(0));
        // The off hand does not open a closed composter.
        assertFalse(board(OFF_HAND));
        player.setShiftKeyDown(false);
        // Without sneaking a closed composter ignores the click and keeps its state.
        assertFalse(board(MAIN_HAND));
        assertEquals(composter(0), level.getBlockState(C));

        // inner west wall: counts only while the crouching eyes (1.27 above the feet) are below the rim + 0.03
        player.setShiftKeyDown(true);
        // Feet at -0.23 put the crouching eyes at 1.04, above 1.03, so the click is refused. At
        // -0.25 they are at 1.02, which counts.
        player.setPos(0.5, -0.23, 0.5);
        assertFalse(click(MAIN_HAND, C, 0.125, 0.5, 0.5, Direction.EAST).isCanceled());
        player.setPos(0.5, -0.25, 0.5);
        // The same point on the WEST face is refused. Only the face pointing into the composter
        // (EAST on the west wall) counts.
        assertFalse(click(MAIN_HAND, C, 0.125, 0.5, 0.5, Direction.WEST).isCanceled());
        assertTrue(click(MAIN_HAND, C, 0.125, 0.5, 0.5, Direction.EAST).isCanceled());
        assertEquals(opened(), level.getBlockState(C));

        player.setShiftKeyDown(false);
        // Once the composter is open, clicks on the board are taken in either hand without
        // sneaking and leave it open.
        assertTrue(board(MAIN_HAND));
        assertTrue(board(OFF_HAND));
        assertEquals(opened(), level.getBlockState(C));

        // through the opening onto the stone below: toggles the composter above, not under its wall
        player.setShiftKeyDown(true);
        BlockPos below = C.below();
        // x 0.05 lies under the composter's wall, so the click is refused. x 0.5 is under the
        // opening and closes the composter.
        assertFalse(click(MAIN_HAND, below, 0.05, 0.0, 0.5, Direction.UP).isCanceled());
        assertTrue(click(MAIN_HAND, below, 0.5, 0.0, 0.5, Direction.UP).isCanceled());
        assertEquals(composter(0), level.getBlockState(C));

        // stacked: a hit on the lower composter's top plane does not reach the opened one above, unless the lower holds compost
        BlockPos up = C.above();
        set(level, up, opened());
        assertFalse(click(MAIN_HAND, C, 0.5, 1.0, 0.5, Direction.UP).isCanceled());
        assertEquals(opened(), level.getBlockState(up));
        set(level, C, composter(3));
        // With fill 3 the same hit counts for the opened block above, which closes while the lower
        // one keeps its fill.
        assertTrue(click(MAIN_HAND, C, 0.5, 1.0, 0.5, Direction.UP).isCanceled());
        assertEquals(composter(0), level.getBlockState(up));
        assertEquals(composter(3), level.getBlockState(C));
        // Three toggles have played a sound so far: the open, the close through the opening and
        // the close from below.
        assertEquals(3, level.playedSounds.size());

        // a player drops through an opened composter to the floor and lands on a closed one's board
        for (BlockState state : new BlockState[] {opened(), composter(0)}) {
            set(level, C, state);
            player.setPos(0.5, 1.0, 0.5);
            // Falling from y 1, the player ends at y 0 through the opened block and at 0.125 on
            // the closed one's board.
            player.move(MoverType.SELF, new Vec3(0, -2, 0));
            assertEquals(state.equals(opened()) ? 0.0 : 0.125, player.getY(), 1e-9);
        }
    }
}
