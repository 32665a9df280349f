/*
 * Tests the trap on plain vanilla end rods. A player standing centred on top is pinned and hit at
 * intervals, sneak presses bring the hits sooner, and the rod's hit count in
 * SuspiciousEndRodSavedData grows until the rod breaks. onRod() builds a fresh seeded level with a
 * rod at the origin and stores that level in the field that count(), hp(), press() and effect()
 * read. onRod, or a direct level assignment, must therefore come first in each test. press() is
 * one tick sneaking followed by one tick released.
 */
package dev.octopus.suspiciousblocks.event;

import static dev.octopus.suspiciousblocks.TestWorld.*;
import static net.minecraft.world.effect.MobEffects.*;
import static org.junit.jupiter.api.Assertions.*;

import dev.octopus.suspiciousblocks.data.SuspiciousEndRodSavedData;
import net.minecraft.core.*;
import net.minecraft.server.level.*;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.*;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.*;
import org.junit.jupiter.api.Test;

class SuspiciousEndRodHandlerTest {
    static final BlockPos ROD = new BlockPos(0, 0, 0);
    ServerLevel level;

    ServerPlayer onRod(long seed) {
        level = level(seed);
        set(level, ROD, Blocks.END_ROD.defaultBlockState());
        return player(level, .5, 1, .5);
    }

    int count() {
        return SuspiciousEndRodSavedData.get(level).get(ROD.asLong());
    }

    void hp(ServerPlayer p, int ticks, double health) {
        tick(level, ticks);
        // The 1e-3 tolerance allows the fractional health seen once armor is worn.
        assertEquals(health, p.getHealth(), 1e-3);
    }

    void press(ServerPlayer p) {
        p.setShiftKeyDown(true);
        tick(level, 1);
        p.setShiftKeyDown(false);
        tick(level, 1);
    }

    void effect(ServerPlayer p, Holder<MobEffect> e, int ticks, int amp) {
        assertEquals(ticks, p.getEffect(e).getDuration());
        assertEquals(amp, p.getEffect(e).getAmplifier());
    }

    @Test
    void playerOnRodIsPinnedAndHit() {
        ServerPlayer p = onRod(11);
        // Unharmed for 59 ticks. The first hit of 5 lands on tick 60 and the second, of 2, on tick
        // 80.
        hp(p, 59, 20);
        hp(p, 1, 15);
        // The player, spawned at y 1, is pinned to the rod's centre at y 0.
        assertEquals(new Vec3(.5, 0, .5), p.position());
        hp(p, 19, 15);
        hp(p, 1, 13);
        assertEquals(1, count());
    }

    @Test
    void pressesSpeedUpAndBoostHitsLeggingsWearMore() {
        ServerPlayer p = onRod(12);
        ItemStack legs = new ItemStack(Items.IRON_LEGGINGS);
        p.setItemSlot(EquipmentSlot.LEGS, legs);
        tick(level, 1);
        press(p);
        press(p);
        // Tick 1, two presses over ticks 2 to 5, then 14 ticks: nothing before tick 19, and the
        // hit on tick 20 takes 4.5 (5 in the unarmored test above).
        hp(p, 14, 20);
        hp(p, 1, 15.5);
        press(p);
        press(p);
        press(p);
        assertEquals(10.2612, p.getHealth(), 1e-3);
        assertEquals(5, p.getAttribute(Attributes.ARMOR).getValue());
        p.setHealth(20);
        // 159 more ticks with health reset first; by their end the leggings carry 13 damage.
        tick(level, 159);
        assertEquals(13, legs.getDamageValue());
        set(level, ROD, Blocks.AIR.defaultBlockState());
        // Removing the rod releases the player with slowness amplifier 1 for 280 ticks and
        // blindness for 220, without wither, and clears the count.
        tick(level, 1);
        effect(p, MOVEMENT_SLOWDOWN, 280, 1);
        effect(p, BLINDNESS, 220, 0);
        assertFalse(p.hasEffect(WITHER));
        assertEquals(0, count());
    }

    @Test
    void escapeKeepsCountNewRodClearsIt() {
        ServerPlayer p = onRod(13);
        hp(p, 80, 13);
        p.teleportTo(2.5, 0, .5);
        // The first teleport away is undone within a tick. The second then holds for 40 ticks with
        // no more damage or slowness, and the count stays 1.
        tick(level, 1);
        assertEquals(.5, p.getX());
        p.teleportTo(2.6, 0, .5);
        hp(p, 40, 13);
        assertEquals(2.6, p.getX());
        assertFalse(p.hasEffect(MOVEMENT_SLOWDOWN));
        assertEquals(1, count());
        set(level, ROD, Blocks.AIR.defaultBlockState());
        p.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(Items.END_ROD));
        // Placing a new end rod at the cleared spot resets the count to 0.
        Items.END_ROD.useOn(new UseOnContext(p, InteractionHand.MAIN_HAND, new BlockHitResult(Vec3.ZERO, Direction.UP, ROD.below(), false)));
        assertTrue(level.getBlockState(ROD).is(Blocks.END_ROD));
        assertEquals(0, count());
    }

    @Test
    void rodBreakReleasesWithEffects() {
        ServerPlayer p = onRod(23);
        p.getAttribute(Attributes.ARMOR).setBaseValue(30);
        // By tick 759 the count is 34. Tick 760 breaks the rod without dropping an item.
        tick(level, 759);
        assertEquals(34, count());
        tick(level, 1);
        assertTrue(level.getBlockState(ROD).is(Blocks.AIR));
        assertTrue(level.getEntitiesOfClass(ItemEntity.class, new AABB(-3, -3, -3, 3, 3, 3)).isEmpty());
        effect(p, MOVEMENT_SLOWDOWN, 760, 3);
        effect(p, BLINDNESS, 700, 0);
        effect(p, WITHER, 400, 1);
        assertEquals(0, count());
        // Once released, health stays the same over 40 more ticks.
        hp(p, 40, p.getHealth());
    }

    @Test
    void notTrappedOffCentreTooHighTooLowOrOnOtherBlock() {
        level = level(15);
        // Offsets from each rod's centre: x +0.14, z -0.14, y 1.1, y 0.77, stone instead of a rod,
        // and (+0.13, 0.79, -0.13). Only the last spot is trapped.
        double[][] at = {{.64, 1, .5}, {.5, 1, .36}, {.5, 1.1, .5}, {.5, .77, .5}, {.5, 1, .5}, {.63, .79, .37}};
        ServerPlayer[] ps = new ServerPlayer[6];
        for (int i = 0; i < 6; i++) {
            set(level, new BlockPos(3 * i - 9, 0, 0), (i == 4 ? Blocks.STONE : Blocks.END_ROD).defaultBlockState());
            ps[i] = player(level, 3 * i - 9 + at[i][0], at[i][1], at[i][2]);
        }
        tick(level, 80);
        for (int i = 0; i < 6; i++) assertEquals(i == 5 ? 13 : 20, ps[i].getHealth(), "spot " + i);
    }
}
