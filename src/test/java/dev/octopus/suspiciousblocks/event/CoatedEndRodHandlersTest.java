/*
 * Exercises the coated end rod behaviour through NeoForge events and level ticks. Sneak
 * right-clicks with a coating item change a rod's RodCoating, and a player standing on a coated
 * rod is trapped and hurt according to its coating. Breaking or recoating the rod releases the
 * player with effects. on() places a default-state rod of one coating at x and spawns a player on
 * top of it. click() posts a RightClickBlock at O and packs the cancellation, coating, facing and
 * remaining item count into one string. SuspiciousEndRodSavedData keeps a hit count per position,
 * keyed by BlockPos.asLong, which several tests seed or read.
 */
package dev.octopus.suspiciousblocks.event;

import static dev.octopus.suspiciousblocks.TestWorld.*;
import static dev.octopus.suspiciousblocks.block.RodCoating.*;
import static net.minecraft.world.InteractionHand.*;
import static net.minecraft.world.level.block.DirectionalBlock.FACING;
import static org.junit.jupiter.api.Assertions.*;

import dev.octopus.suspiciousblocks.block.RodCoating;
import dev.octopus.suspiciousblocks.data.SuspiciousEndRodSavedData;
import net.minecraft.core.*;
import net.minecraft.server.level.*;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.*;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.*;
import net.minecraft.world.level.storage.ServerLevelData;
import net.minecraft.world.phys.*;
import net.neoforged.neoforge.common.NeoForge;
import java.lang.ref.WeakReference;
import net.neoforged.neoforge.event.entity.player.PlayerInteractEvent.RightClickBlock;
import org.junit.jupiter.api.Test;

// A seed per level: equal seeds give equal player UUIDs, and trap state is per UUID.
class CoatedEndRodHandlersTest {
    /**
     * The box spans x from -12 to 12, covering every rod placed here (x -10 to 10), for item and
     * lightning lookups.
     */
    static final AABB ALL = new AABB(-12, -2, -2, 12, 3, 2);
    static final BlockPos O = new BlockPos(0, 0, 0);

    static ServerPlayer on(ServerLevel l, int x, RodCoating c) {
        set(l, new BlockPos(x, 0, 0), c.block().defaultBlockState());
        return player(l, x + 0.5, 1, 0.5);
    }

    static String click(ServerPlayer p, Item item, boolean sneak, InteractionHand hand) {
        // Two items are set each time, so a count of 1 afterwards means one was consumed and 2
        // means none was.
        p.setItemInHand(hand, new ItemStack(item, 2));
        p.setShiftKeyDown(sneak);
        var hit = new BlockHitResult(new Vec3(0.5, 0.5, 0), Direction.NORTH, O, false);
        boolean cancel = NeoForge.EVENT_BUS.post(new RightClickBlock(p, hand, O, hit)).isCanceled();
        var s = p.level().getBlockState(O);
        return cancel + " " + fromState(s) + " " + s.getValue(FACING) + " " + p.getItemInHand(hand).getCount();
    }

    @Test
    void sneakClickCoatsRod() {
        ServerLevel l = level(8);
        ServerPlayer p = player(l, 2.5, 0, 0.5);
        set(l, O, NORMAL.block().defaultBlockState().setValue(FACING, Direction.NORTH));
        var data = SuspiciousEndRodSavedData.get(l);
        // A nonzero hit count is seeded so the test can see coating reset it to 0.
        data.increment(O.asLong());
        assertEquals("true BLAZE_ROD NORTH 1", click(p, Items.BLAZE_ROD, true, MAIN_HAND));
        assertEquals(0, data.get(O.asLong()));
        assertEquals("true CACTUS NORTH 1", click(p, Items.CACTUS, true, MAIN_HAND));
        // Four refusals in a row: the same cactus again, an end rod, a stick without sneaking, and
        // a stick in the off hand each leave the event uncancelled, the rod cactus and both items
        // unspent.
        assertEquals("false CACTUS NORTH 2".repeat(4), click(p, Items.CACTUS, true, MAIN_HAND)
                + click(p, Items.END_ROD, true, MAIN_HAND) + click(p, Items.STICK, false, MAIN_HAND) + click(p, Items.STICK, true, OFF_HAND));
        // With instabuild on, the stick coats the rod as a stripped log without being consumed.
        p.getAbilities().instabuild = true;
        assertEquals("true STRIPPED_LOG NORTH 2", click(p, Items.STICK, true, MAIN_HAND));
    }

    @Test
    void trapStartsAfterWaitOrThreePressesWithItsCoatingsDamage() {
        ServerLevel l = level(6);
        RodCoating[] all = RodCoating.values();
        ServerPlayer[] p = new ServerPlayer[all.length];
        // Players for coatings 1 upward stand three blocks apart, starting at x -7. Index 0 goes
        // to x 10.
        for (int i = 1; i < all.length; i++) p[i] = on(l, 3 * i - 10, all[i]);
        p[0] = on(l, 10, POINTED_DRIPSTONE);
        set(l, new BlockPos(10, 0, 0), POINTED_DRIPSTONE.block().defaultBlockState().setValue(FACING, Direction.NORTH));
        ServerPlayer presses = on(l, -10, STRIPPED_LOG);
        // Six ticks with alternating shift give three sneak presses (ticks 1, 3 and 5), enough to
        // trap and hit this player early, at health 15 and pinned to y 0.
        for (int i = 0; i < 6; i++) {
            presses.setShiftKeyDown(i % 2 == 1);
            l.tick();
        }
        String seen = presses.getHealth() + " " + presses.getY();
        // After the 6 ticks above, 53 more reach tick 59, 1 more reaches tick 60 and 20 more reach
        // tick 80. Each snapshot lists p[0] first.
        for (int t : new int[] {53, 1, 20}) {
            tick(l, t);
            seen += " |";
            for (ServerPlayer q : p) seen += " " + q.getHealth();
        }
        // [0] is on a rod facing north; cactus: 7, and 1 a tick from touching it
        assertEquals("15.0 0.0 | 20.0 20.0 20.0 20.0 20.0 20.0 20.0 | 20.0 15.0 15.0 15.0 12.0 5.0 15.0"
                + " | 20.0 13.0 13.0 13.0 0.0 0.0 13.0", seen);
    }

    @Test
    void lightningRodStrikesInThunderAndMayStartStorm() {
        ServerLevel[] l = {level(3), level(1), level(2)};
        // Only the first level thunders, with 100 ticks of weather time. After 60 ticks its
        // asserted 1240 is the 40 remaining plus 1200.
        l[0].setWeatherParameters(0, 100, true, true);
        String thunder = "";
        for (ServerLevel c : l) {
            on(c, 0, LIGHTNING_ROD);
            tick(c, 60);
            thunder += ((ServerLevelData) c.getLevelData()).getThunderTime() + " ";
        }
        // 40 ticks were left; first draw 0.125 with seed 1, 0.433 with seed 2 (storm below 0.3)
        assertEquals("1240 1200 0 ", thunder);
        LightningBolt bolt = l[0].getEntitiesOfClass(LightningBolt.class, ALL).get(0);
        assertSame(l[0].players().get(0), bolt.getCause());
        // The bolt is credited to the trapped player and lands at the centre of the rod's top
        // face.
        assertEquals("0.5 1.0 0.5", bolt.getX() + " " + bolt.getY() + " " + bolt.getZ());
    }

    @Test
    void cactusWearsEveryPieceMoreAndChestMost() {
        ServerLevel l = level(4);
        ServerPlayer[] p = {on(l, 0, CACTUS), on(l, 4, STRIPPED_LOG)};
        Item[] armor = {Items.IRON_BOOTS, Items.IRON_LEGGINGS, Items.IRON_CHESTPLATE, Items.IRON_HELMET};
        // Both players wear the same four iron pieces, each put in the slot its ArmorItem reports.
        for (ServerPlayer q : p) for (Item a : armor) q.setItemSlot(((ArmorItem) a).getEquipmentSlot(), new ItemStack(a));
        // trapped at tick 60, then 10 presses bring a hit each: 11 hits (21 cactus contacts)
        for (int i = 0; i < 80; i++) {
            // Health is reset every tick so the cactus player lives through all 80 ticks of
            // damage.
            p[0].setHealth(20);
            // Sneaking on even ticks from 60 to 78 gives the ten presses.
            for (ServerPlayer q : p) q.setShiftKeyDown(i >= 60 && i % 2 == 0);
            l.tick();
        }
        String wear = "";
        // EquipmentSlot values 2 to 5 are the feet, legs, chest and head slots, so the third
        // number of each player is the chestplate.
        for (ServerPlayer q : p) for (int s = 2; s < 6; s++) wear += q.getItemBySlot(EquipmentSlot.values()[s]).getDamageValue() + " ";
        assertEquals("33 33 34 33 11 11 12 11 ", wear);
    }

    @Test
    void brokenOrRecoatedRodReleasesWithEffects() {
        ServerLevel l = level(5);
        ServerPlayer blaze = on(l, 0, BLAZE_ROD), log = on(l, 4, STRIPPED_LOG);
        var data = SuspiciousEndRodSavedData.get(l);
        BlockPos logRod = new BlockPos(4, 0, 0);
        for (int i = 0; i < 500; i++) data.increment(logRod.asLong()); // a worn rod: the first roll breaks it
        tick(l, 80);
        // fromState yields null once the block is no longer a coated rod.
        assertEquals("null 0 80", fromState(l.getBlockState(logRod)) + " " + data.get(logRod.asLong()) + " "
                + log.getEffect(MobEffects.MOVEMENT_SLOWDOWN).getDuration());
        tick(l, 80);
        set(l, O, CACTUS.block().defaultBlockState());
        tick(l, 1);
        assertEquals("160 50 0", blaze.getEffect(MobEffects.MOVEMENT_SLOWDOWN).getDuration() + " "
                + blaze.getRemainingFireTicks() + " " + l.getEntitiesOfClass(ItemEntity.class, ALL).size());
    }

    /** A rolled but unbroken rod, then the player walks away: the level is dropped as on unloading. */
    static WeakReference<ServerLevel> escapeAfterBreakRoll() {
        ServerLevel l = level(9);
        ServerPlayer p = on(l, 0, BLAZE_ROD);
        for (int i = 1; i < BLAZE_ROD.breakStartHit(); i++) SuspiciousEndRodSavedData.get(l).increment(O.asLong());
        tick(l, 80);
        // Moving the player five blocks off the rod is the escape, and the rod and its count are
        // left as they were.
        p.setPos(5.5, 0, 0.5);
        tick(l, 1);
        assertEquals("BLAZE_ROD 10", fromState(l.getBlockState(O)) + " " + SuspiciousEndRodSavedData.get(l).get(O.asLong()));
        // Only a weak reference leaves this method, so the level can be collected unless a handler
        // still holds a strong reference to it.
        return new WeakReference<>(l);
    }

    @Test
    void unloadedLevelIsNotKeptAfterAnEscape() throws InterruptedException {
        WeakReference<ServerLevel> old = escapeAfterBreakRoll();
        // Up to 50 collection requests, 10 ms apart, before asserting that the level was freed.
        for (int i = 0; i < 50 && old.get() != null; i++) {
            System.gc();
            Thread.sleep(10);
        }
        assertNull(old.get());
    }
}
