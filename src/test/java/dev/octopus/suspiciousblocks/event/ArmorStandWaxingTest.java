/*
 * Tests, on a seeded TestWorld level, how honeycomb clicks on armor stands and attacks on waxed
 * stands are handled, by posting NeoForge events straight onto the event bus. stand() spawns a
 * fresh stand at a given x. wax() arms the player and posts an entity-specific interaction. Each
 * test then reads the handler's result from the event's cancellation, isWaxed, the hand stack
 * count and the sounds recorded in level.playedSounds.
 */
package dev.octopus.suspiciousblocks.event;

import static dev.octopus.suspiciousblocks.event.ArmorStandBehaviorHandler.isWaxed;
import static org.junit.jupiter.api.Assertions.*;

import dev.octopus.suspiciousblocks.TestWorld;
import net.minecraft.server.level.*;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.*;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.decoration.ArmorStand;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.*;
import net.minecraft.world.level.GameType;
import net.minecraft.world.phys.*;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.player.*;
import org.junit.jupiter.api.Test;

class ArmorStandWaxingTest {
    ServerLevel level = TestWorld.level(5L);
    /**
     * The player stands two blocks south of a stand placed at x 0.5, so the stands in these tests
     * are within reach.
     */
    ServerPlayer player = TestWorld.player(level, 0.5, 0, 2.5);

    ArmorStand stand(double x) {
        ArmorStand s = new ArmorStand(level, x, 0, 0.5);
        level.addFreshEntity(s);
        return s;
    }

    PlayerInteractEvent.EntityInteractSpecific wax(ArmorStand stand, boolean sneak) {
        player.setShiftKeyDown(sneak);
        // A fresh stack of three is set on every call, so a count of 2 afterwards means exactly
        // one honeycomb was consumed.
        player.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(Items.HONEYCOMB, 3));
        return NeoForge.EVENT_BUS.post(new PlayerInteractEvent.EntityInteractSpecific(player, InteractionHand.MAIN_HAND, stand, new Vec3(0, 0.3, 0)));
    }

    @Test
    void sneakingHoneycombClickWaxesAStand() {
        ArmorStand stand = stand(0.5);
        var e = wax(stand, true);
        assertTrue(e.isCanceled());
        assertEquals(InteractionResult.SUCCESS, e.getCancellationResult());
        assertTrue(isWaxed(stand));
        assertEquals(2, player.getMainHandItem().getCount());
        assertEquals(SoundEvents.HONEYCOMB_WAX_ON, level.playedSounds.get(0).sound());
    }

    @Test
    void honeycombBranches() {
        ArmorStand plain = stand(-1.5);
        // Without sneaking the click is not taken and the stand stays unwaxed.
        wax(plain, false);
        assertFalse(isWaxed(plain));
        player.setGameMode(GameType.CREATIVE);
        ArmorStand stand = stand(1.5);
        wax(stand, true);
        assertTrue(isWaxed(stand));
        // In creative the wax is applied but the stack stays at three.
        assertEquals(3, player.getMainHandItem().getCount());
    }

    @Test
    void hittingAWaxedStandBreaksItIntoWaxedItemAndGear() {
        ArmorStand stand = stand(0.5);
        wax(stand, true);
        stand.setItemSlot(EquipmentSlot.HEAD, new ItemStack(Items.IRON_HELMET));
        assertTrue(NeoForge.EVENT_BUS.post(new AttackEntityEvent(player, stand)).isCanceled());
        assertTrue(stand.isRemoved());
        // Sorting the item strings keeps the check independent of the order in which the helmet
        // and the waxed stand item were dropped.
        assertEquals("[1 minecraft:iron_helmet, 1 suspiciousblocks:waxed_armor_stand]", level.getEntitiesOfClass(ItemEntity.class,
                new AABB(-5, -5, -5, 5, 5, 5)).stream().map(i -> i.getItem().toString()).sorted().toList().toString());
    }
}
