/*
 * Exercises the armor stand listeners for combat and interaction: panicking stands running into
 * players, mobs, cats and walls, gear passing to mobs and back through shears, damage rules while
 * a stand moves, and hand-display clicks. Helpers place entities at y = 0 on the TestWorld floor
 * and post events straight onto the NeoForge bus, and stand() returns a sentient stand forced into
 * PANIC. Drops are checked as an ordered list of every item entity within 20 blocks, and the two
 * config flags some tests turn off are set back after each test.
 */
package dev.octopus.suspiciousblocks.event;

import static dev.octopus.suspiciousblocks.TestWorld.*;
import static dev.octopus.suspiciousblocks.config.ArmorStandConfig.*;
import static dev.octopus.suspiciousblocks.event.ArmorStandBehaviorHandler.*;
import static net.minecraft.world.InteractionHand.MAIN_HAND;
import static net.minecraft.world.InteractionResult.*;
import static net.minecraft.world.entity.EquipmentSlot.*;
import static net.minecraft.world.item.Items.*;
import static org.junit.jupiter.api.Assertions.*;

import java.util.List;
import net.minecraft.core.BlockPos;
import net.minecraft.server.level.*;
import net.minecraft.world.entity.*;
import net.minecraft.world.entity.animal.Cat;
import net.minecraft.world.entity.decoration.ArmorStand;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.monster.Zombie;
import net.minecraft.world.entity.projectile.ThrownPotion;
import net.minecraft.world.item.*;
import net.minecraft.world.level.GameType;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.*;
import net.neoforged.bus.api.Event;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.player.AttackEntityEvent;
import net.neoforged.neoforge.event.entity.player.PlayerInteractEvent.*;
import org.junit.jupiter.api.*;

class ArmorStandBehaviorHandlerTest {
    ServerLevel level = level(3L);
    /**
     * Created by the first hold() call.
     */
    ServerPlayer p;

    @AfterEach
    void restore() { MOVING_DAMAGE_IMMUNITY.set(true); HAND_INTERACTION_ENABLED.set(true); }

    <T extends Entity> T add(T e, double x, double z) { e.setPos(x, 0, z); level.addFreshEntity(e); return e; }
    ArmorStand still(double x, double z) { return add(new ArmorStand(level, 0, 0, 0), x, z); }

    ArmorStand stand(double x, double z, Item... gear) {
        ArmorStand s = still(x, z);
        for (Item i : gear) s.setItemSlot(s.getEquipmentSlotForItem(new ItemStack(i)), new ItemStack(i));
        // The first tick lets the listener set up the stand's state before makeSentient and
        // forceReaction act on it.
        tick(level, 1); makeSentient(s); forceReaction(s, PANIC);
        return s;
    }

    Zombie geared(double x) {
        Zombie z = add(new Zombie(level), x, 0.5);
        // The stand starts 0.3 blocks west of the zombie with a helmet and a stick; after one tick
        // the zombie wears that gear, which shearing later takes back.
        stand(x - 0.3, 0.5, IRON_HELMET, STICK); tick(level, 1);
        return z;
    }

    void drops(Item... items) {
        // Order counts: items are compared in the order the level returns them.
        assertEquals(List.of(items), level.getEntitiesOfClass(ItemEntity.class, new AABB(-20, -5, -20, 20, 5, 20)).stream().map(e -> e.getItem().getItem()).toList());
    }

    void hold(double x, Item i, int n) {
        // Later calls keep the first player and its position and only change the held stack; AIR
        // with a count of 0 leaves the hand empty.
        if (p == null) p = player(level, x, 0, 0.5);
        p.setItemInHand(MAIN_HAND, new ItemStack(i, n));
    }

    void has(Item i, LivingEntity e, EquipmentSlot s) { assertEquals(i, e.getItemBySlot(s).getItem()); }
    void stone(int x, int y, int z, boolean on) { set(level, new BlockPos(x, y, z), (on ? Blocks.STONE : Blocks.AIR).defaultBlockState()); }
    <E extends Event> E post(E e) { return NeoForge.EVENT_BUS.post(e); }
    boolean shear(Entity e) { return post(new EntityInteract(p, MAIN_HAND, e)).isCanceled(); }
    EntityInteractSpecific click(ArmorStand s, double x, double y) { return post(new EntityInteractSpecific(p, MAIN_HAND, s, new Vec3(x, y, 0))); }

    @Test
    void panicStandHitsPlayer() {
        hold(0.8, AIR, 0);
        ArmorStand s = stand(0.5, 0.5, IRON_HELMET);
        tick(level, 1);
        // The panicking stand breaks against the player and deals 1 damage, 20 to 19.
        assertTrue(s.isRemoved() && p.getHealth() == 19);
        drops(IRON_HELMET, ARMOR_STAND);
    }

    @Test
    void panicCollisionBranches() {
        Zombie z = geared(0.8);
        stand(0.5, 0.5, IRON_BOOTS); tick(level, 1);
        // The zombie's iron helmet cuts the 1 damage: armor 2 gives max(2 / 5, 2 - 1 / 2) = 1.5,
        // and 1 × (1 - 1.5 / 25) = 0.94, so health ends at 19.06.
        assertEquals(19.06f, z.getHealth(), 1e-4);
        drops(ARMOR_STAND, IRON_BOOTS, ARMOR_STAND);

        Cat c = add(new Cat(EntityType.CAT, level), 6.8, 0.5);
        ArmorStand s = stand(6.5, 0.5);
        double x = s.getX(); tick(level, 1);
        assertTrue(c.getHealth() == 19 && isMoving(s));
        // Hitting the cat does not break the stand; it keeps moving and is pushed back by 0.4
        // times its desired x.
        assertEquals((x - s.getX()) / 0.4, statusData(s).getDouble(K_DESIRED_X), 1e-9);
        s.discard();

        // Clears the floor around x -7 to -5 except the stone under the stand, then adds a
        // one-high block at x = -5, which the stand survives for two ticks; stacking a second
        // stone on it breaks the stand and drops its stick.
        for (int i = -7; i < -4; i++) for (int k = -1; k < 2; k++) stone(i, -1, k, i == -6 && k == 0);
        stone(-5, 0, 0, true); hold(-8.5, AIR, 0);
        s = stand(-5.5, 0.5, STICK); tick(level, 2);
        assertFalse(s.isRemoved());
        stone(-5, 1, 0, true); tick(level, 1);
        drops(ARMOR_STAND, IRON_BOOTS, ARMOR_STAND, STICK, ARMOR_STAND);
    }

    @Test
    void gearOnMobs() {
        Zombie a = geared(0.8);
        // 100 generic damage kills the second zombie, which drops the stick and helmet it had
        // taken.
        geared(4.8).hurt(level.damageSources().generic(), 100);
        drops(ARMOR_STAND, ARMOR_STAND, STICK, IRON_HELMET);
        hold(-3.5, SHEARS, 1);
        var e = post(new EntityInteract(p, MAIN_HAND, a));
        assertEquals(SUCCESS, e.getCancellationResult());
        assertTrue(e.isCanceled() && a.getItemBySlot(HEAD).isEmpty());
        // One successful shear wears the shears by 1 and moves both items into the inventory.
        assertEquals(1, p.getMainHandItem().getDamageValue());
        assertEquals(2, p.getInventory().countItem(STICK) + p.getInventory().countItem(IRON_HELMET));
    }

    @Test
    void shearsBranches() {
        Zombie a = geared(0.8);
        hold(-3.5, SHEARS, 1);
        // A zombie without the gear is not sheared and the shears stay unworn.
        assertFalse(shear(add(new Zombie(level), 5, 5)) || p.getMainHandItem().getDamageValue() > 0);
        // With all 36 slots full, shearing still succeeds and the gear drops as items.
        for (int i = 0; i < 36; i++) p.getInventory().setItem(i, new ItemStack(NAME_TAG, 64));
        assertTrue(shear(a));
        drops(ARMOR_STAND, STICK, IRON_HELMET);
        // Nothing is left to shear, so the event is not canceled.
        assertFalse(shear(a));
    }

    @Test
    void movingStandDamage() {
        hold(-3.5, AIR, 0);
        ArmorStand a = stand(0.5, 0.5, IRON_HELMET), b = stand(0.5, 4.5);
        // While the stand moves, the attack event is canceled, and an empty hand or 5 generic
        // damage leave it standing; the iron sword then breaks it.
        assertTrue(post(new AttackEntityEvent(p, a)).isCanceled());
        p.attack(a);
        assertFalse(a.hurt(level.damageSources().generic(), 5) || a.isRemoved());
        hold(0, IRON_SWORD, 1); p.attack(a);
        drops(IRON_HELMET, ARMOR_STAND);
        // Indirect magic damage from a thrown potion breaks a moving stand.
        b.hurt(level.damageSources().indirectMagic(new ThrownPotion(level, p), p), 3);
        assertTrue(b.isRemoved());
    }

    @Test
    void damageBranches() {
        hold(-3.5, AIR, 0);
        ArmorStand s = still(0.5, 6.5), a = stand(0.5, 0.5);
        p.attack(s);
        // A still stand breaks to one punch, and with moving immunity off so does a moving one.
        MOVING_DAMAGE_IMMUNITY.set(false); p.attack(a);
        assertTrue(a.isRemoved() && s.isRemoved());
    }

    @Test
    void handDisplay() {
        hold(-3.5, STICK, 3);
        ArmorStand s = still(0.5, 0.5);
        // Each click takes one stick: the first leaves the offhand empty and the second fills it
        // with one, so 3 - 2 = 1 stays in the hand.
        assertTrue(click(s, -0.2, 1.2).isCanceled());
        has(AIR, s, OFFHAND);
        click(s, 0.2, 1.2);
        assertTrue(s.getItemBySlot(OFFHAND).getCount() == 1 && p.getMainHandItem().getCount() == 1);
    }

    @Test
    void handDisplayBranches() {
        hold(-3.5, BAMBOO, 2);
        ArmorStand s = still(0.5, 0.5);
        // Low clicks fill the main hand first, then the offhand.
        click(s, 0, 0.3); has(BAMBOO, s, MAINHAND);
        click(s, 0, 0.3); has(BAMBOO, s, OFFHAND);
        p.setShiftKeyDown(true);
        assertTrue(click(s, -0.2, 1.2).isCanceled());
        // The sneaking click hands an item back: 2 bamboo went in and 1 returns.
        assertEquals(1, p.getInventory().countItem(BAMBOO));
        p.setGameMode(GameType.CREATIVE); hold(0, STICK, 1);
        click(s, 0, 0.3); has(STICK, s, MAINHAND);
        // In creative mode the placed stick is not taken from the hand.
        assertEquals(1, p.getMainHandItem().getCount());
        hold(0, IRON_HELMET, 1);
        // Helmets and name tags are left alone, and so is bamboo once hand interaction is off; the
        // head slot stays empty throughout.
        assertFalse(click(s, 0, 0.3).isCanceled());
        hold(0, NAME_TAG, 1);
        assertFalse(click(s, -0.2, 1.2).isCanceled());
        hold(0, BAMBOO, 1); HAND_INTERACTION_ENABLED.set(false);
        assertFalse(click(s, -0.2, 1.2).isCanceled());
        has(AIR, s, HEAD);
        // A panicking stand refuses the click with FAIL.
        assertEquals(FAIL, click(stand(5, 5), -0.2, 1.2).getCancellationResult());
    }
}
