/*
 * Tests the waxed armor stand item's useOn. On a block top it places a waxed, disguised stand. On
 * a water cauldron it trades one waxed stand for a plain armor stand and lowers the water. use()
 * refills the main hand with count items unless count is 0, which keeps the current stack, and
 * reports whether the use consumed the action. ArmorStandConfig values changed by tests are static
 * settings, so they are put back after each test.
 */
package dev.octopus.suspiciousblocks.item;

import static dev.octopus.suspiciousblocks.config.ArmorStandConfig.*;
import static dev.octopus.suspiciousblocks.event.ArmorStandBehaviorHandler.*;
import static org.junit.jupiter.api.Assertions.*;

import dev.octopus.suspiciousblocks.TestWorld;
import dev.octopus.suspiciousblocks.registry.ModItems;
import java.util.List;
import net.minecraft.core.*;
import net.minecraft.server.level.*;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.decoration.ArmorStand;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.*;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.GameType;
import net.minecraft.world.level.block.*;
import net.minecraft.world.phys.*;
import org.junit.jupiter.api.*;

class WaxedArmorStandItemTest {
    static final String W = " suspiciousblocks:waxed_armor_stand", A = " minecraft:armor_stand";
    static final BlockPos C = new BlockPos(0, 0, 0);
    ServerLevel level = TestWorld.level(3L);
    ServerPlayer player = TestWorld.player(level, 6.5, 0, 6.5);

    @AfterEach
    void restore() {
        SENTIENCE_DELAY_DAYS.set(3); SENTIENCE_CHANCE.set(0.3); SENTIENCE_CHECK_SECONDS.set(60); CAULDRON_UNWAX.set(true);
    }

    boolean use(BlockPos pos, int count) {
        if (count > 0) player.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(ModItems.WAXED_ARMOR_STAND.get(), count));
        // The hit is on the UP face at the top of pos, so pos is the support block: C.below() for
        // placing and the cauldron C for unwaxing.
        return ModItems.WAXED_ARMOR_STAND.get().useOn(new UseOnContext(player, InteractionHand.MAIN_HAND,
                new BlockHitResult(new Vec3(0.5, pos.getY() + 1, 0.5), Direction.UP, pos, false))).consumesAction();
    }
    <T extends Entity> List<T> all(Class<T> type) { return level.getEntitiesOfClass(type, new AABB(-20, -5, -20, 20, 5, 20)); }
    void cauldron(int fill) { TestWorld.set(level, C, Blocks.WATER_CAULDRON.defaultBlockState().setValue(LayeredCauldronBlock.LEVEL, fill)); }
    String hand() { return player.getMainHandItem().toString(); }
    int fill() { return level.getBlockState(C).getValue(LayeredCauldronBlock.LEVEL); }

    @Test
    void placesOnlyTheNewStandWaxedNeverSentient() {
        ArmorStand near = new ArmorStand(level, 2.5, 0, 0.5);
        level.addFreshEntity(near);
        assertTrue(use(C.below(), 1));
        ArmorStand placed = all(ArmorStand.class).get(1);
        assertEquals(new Vec3(0.5, 0, 0.5), placed.position());
        assertTrue(isWaxed(placed));
        assertEquals("涂蜡的盔甲架", placed.getCustomName().getString());
        // The placed stand's status data starts in the DISGUISED state.
        assertEquals(DISGUISED, statusData(placed).getString(K_STATE));
        assertFalse(isWaxed(near));
        // With these settings an eligible stand turns sentient within the 200 ticks, yet only the
        // unwaxed neighbour does.
        SENTIENCE_DELAY_DAYS.set(0);
        SENTIENCE_CHANCE.set(1.0);
        SENTIENCE_CHECK_SECONDS.set(1);
        TestWorld.tick(level, 200);
        assertTrue(isSentient(near));
        assertFalse(isSentient(placed));
    }

    @Test
    void unwaxesOneItemOnAWaterCauldron() {
        cauldron(3);
        assertTrue(use(C, 1));
        // One use drains one level, from 3 to 2, and leaves a single plain stand in the hand.
        assertEquals(2, fill());
        assertEquals("1" + A, hand());
        assertEquals(SoundEvents.AXE_WAX_OFF, level.playedSounds.get(0).sound());
        assertTrue(all(ArmorStand.class).isEmpty());
    }

    @Test
    void unwaxBranches() {
        cauldron(3);
        // With five in hand only one is unwaxed: four stay waxed in the hand and the plain stand
        // goes into the inventory.
        use(C, 5);
        assertEquals("4" + W, hand());
        assertEquals(1, player.getInventory().countItem(Items.ARMOR_STAND));
        // Filling all 36 slots with stone makes the next plain stand drop as an item entity.
        for (int i = 0; i < 36; i++) player.getInventory().setItem(i, new ItemStack(Items.STONE, 64));
        use(C, 0);
        assertEquals("3" + W, hand());
        assertEquals(1, fill());
        assertEquals("[1" + A + "]", all(ItemEntity.class).stream().map(i -> i.getItem().toString()).toList().toString());
        // The third use takes the last level (3, 2, 1, 0), turning the water cauldron into an
        // empty cauldron.
        use(C, 0);
        assertTrue(level.getBlockState(C).is(Blocks.CAULDRON));

        cauldron(3);
        player.setGameMode(GameType.CREATIVE);
        // In creative the whole stack of five turns plain while only one level is used.
        use(C, 5);
        assertEquals("5" + A, hand());
        assertEquals(2, fill());

        CAULDRON_UNWAX.set(false);
        // With cauldron unwaxing off, the click places a waxed stand on the cauldron instead,
        // leaving the water untouched. In creative the hand keeps its item.
        assertTrue(use(C, 1));
        assertEquals(2, fill());
        assertEquals("1" + W, hand());
        assertTrue(isWaxed(all(ArmorStand.class).get(0)));
    }
}
