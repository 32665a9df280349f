/*
 * Drives the armor stand states DISGUISED, ROAMING and PANIC tick by tick on a TestWorld level,
 * reading each result from statusData. cfg() overrides a config value and queues its old value to
 * be put back after the test. sentient(seed) builds a new level with a fully armoured stand that
 * turns sentient at tick 21, watched by a player who faces away, and roam() adds one tick with no
 * disguise cooldown and expects ROAMING. The tests cover the sentience and revive rolls, roaming
 * movement, reactions to being looked at, a black cat, and rules for config ranges and
 * pathfinding.
 */
package dev.octopus.suspiciousblocks.event;

import static dev.octopus.suspiciousblocks.config.ArmorStandConfig.*;
import static dev.octopus.suspiciousblocks.event.ArmorStandBehaviorHandler.*;
import static org.junit.jupiter.api.Assertions.*;

import dev.octopus.suspiciousblocks.TestWorld;
import dev.octopus.suspiciousblocks.registry.ModSounds;
import java.util.*;
import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.BlockParticleOption;
import net.minecraft.server.level.*;
import net.minecraft.world.entity.*;
import net.minecraft.world.entity.animal.*;
import net.minecraft.world.entity.decoration.ArmorStand;
import net.minecraft.world.item.*;
import net.minecraft.world.level.block.*;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.common.ModConfigSpec.ConfigValue;
import org.junit.jupiter.api.*;

class ArmorStandStatesTest {
    ServerLevel l; ServerPlayer p; ArmorStand s;
    List<Runnable> undo = new ArrayList<>();

    <T> void cfg(ConfigValue<T> v, T x) { T o = v.get(); undo.add(0, () -> v.set(o)); v.set(x); }
    @AfterEach void restore() { undo.forEach(Runnable::run); }

    void is(String state) { assertEquals(state, statusData(s).getString(K_STATE)); }
    void tick(int n) { TestWorld.tick(l, n); }
    boolean dry() { return l.getFluidState(s.blockPosition()).isEmpty(); }
    /**
     * Displacement over one tick.
     */
    Vec3 step() { Vec3 a = s.position(); tick(1); return s.position().subtract(a); }
    List<?> poses() { return List.of(s.getHeadPose(), s.getBodyPose(), s.getLeftArmPose(), s.getRightArmPose(), s.getLeftLegPose(), s.getRightLegPose()); }
    ArmorStand stand(double x, double z) { ArmorStand a = new ArmorStand(l, x, 0, z); l.addFreshEntity(a); return a; }
    void set(int x, int y, int z, Block b) { TestWorld.set(l, new BlockPos(x, y, z), b.defaultBlockState()); }
    void weights(int d, int i, int pa) { cfg(REACTION_DISGUISE_WEIGHT, d); cfg(REACTION_IGNORE_WEIGHT, i); cfg(REACTION_PANIC_WEIGHT, pa); }
    /**
     * A delay of 0 days and a check every second, so rolls start almost at once.
     */
    void rolls(double chance) { cfg(SENTIENCE_DELAY_DAYS, 0); cfg(SENTIENCE_CHECK_SECONDS, 1); cfg(SENTIENCE_CHANCE, chance); }

    // sentient at time 21 in full armour; a player 3 blocks north faces away
    void sentient(long seed) {
        l = TestWorld.level(seed); rolls(1.0); cfg(REVIVE_CHANCE, 1.0); s = stand(.5, .5);
        for (Item i : List.of(Items.IRON_HELMET, Items.IRON_CHESTPLATE, Items.IRON_LEGGINGS, Items.IRON_BOOTS)) s.setItemSlot(((ArmorItem) i).getEquipmentSlot(), new ItemStack(i));
        p = TestWorld.player(l, .5, 0, -2.5); p.setYRot(180); tick(21);
    }

    void roam(long seed) { cfg(DISGUISE_COOLDOWN_SECONDS, 0); sentient(seed); tick(1); is(ROAMING); }

    // ring round the origin: wall 2 high on the +x/+z sides, water on the others
    void pen(int r, Block wall) {
        for (int i = -r; i <= r; i++) { set(r, 0, i, wall); set(r, 1, i, wall); set(i, 0, r, wall); set(i, 1, r, wall); set(-r, 0, i, Blocks.WATER); set(i, 0, -r, Blocks.WATER); }
    }

    @Test
    void sentience() {
        l = TestWorld.level(1); rolls(0.0); cfg(PARTICLE_INTERVAL_TICKS, 10.0); ArmorStand a = stand(.5, .5); tick(21);
        // With chance 0 the roll at tick 21 fails, and the next one is due 20 ticks later, at 41.
        assertFalse(isSentient(a)); assertEquals(41, statusData(a).getLong(K_NEXT_SENTIENCE));
        // With chance 1 nothing happens before tick 41, and the stand is sentient at 41.
        SENTIENCE_CHANCE.set(1.0); tick(19); assertFalse(isSentient(a)); tick(1); assertTrue(isSentient(a));
        SENTIENCE_DELAY_DAYS.set(3); ArmorStand b = stand(3.5, .5); l.sentParticles.clear();
        // 3 days are 72000 ticks, so stand b turns sentient on the tick after those 72000.
        tick(72000); assertFalse(isSentient(b)); tick(1); assertTrue(isSentient(b));
        // 72000 / 10 = 7200 particle sends at an interval of 10 ticks; each is a stripped oak log
        // block particle with a count of 2 or 3.
        assertEquals(7200, l.sentParticles.size());
        assertEquals(List.of(2, 3), l.sentParticles.stream().map(x -> ((BlockParticleOption) x.options()).getState().is(Blocks.STRIPPED_OAK_LOG) ? x.count() : 0).distinct().sorted().toList());
    }

    @Test
    void revival() {
        sentient(2); ItemStack boots = s.getItemBySlot(EquipmentSlot.FEET).copyAndClear();
        tick(6000); // cooldown 300 s: checks at 6021, 6221, ...
        // Revive checks follow 200 ticks apart, at 6221, 6421 and 6621.
        assertEquals(6221, statusData(s).getLong(K_NEXT_REVIVE));
        // At 6221 the player faces the stand and at 6421 faces away from 16.1 blocks off; only the
        // check at 6621, from 16.0 blocks off and facing away, sets ROAMING.
        s.setItemSlot(EquipmentSlot.FEET, boots); p.setYRot(0); tick(200);
        p.setYRot(180); p.setPos(.5, 0, -15.6); tick(200);
        p.setPos(.5, 0, -15.5); tick(199); is(DISGUISED);
        // A roaming stand hides its base plate and carries a custom name.
        tick(1); is(ROAMING); assertTrue(s.isNoBasePlate());
        assertEquals("可疑的盔甲架", s.getCustomName().getString());
    }

    @Test
    void roaming() {
        // The roam length is fixed at 10 s, or 200 ticks; the player is removed and a stone and
        // water pen of radius 3 holds the stand.
        cfg(ROAM_MIN_SECONDS, 10); cfg(ROAM_MAX_SECONDS, 10); roam(3); p.discard(); pen(3, Blocks.STONE);
        List<?> rest = poses(), last = rest;
        for (int i = 0; i < 199; i++) {
            // Each roaming tick moves 0.2 blocks horizontally, stays out of water and changes the
            // pose.
            assertEquals(.2, step().horizontalDistance(), 1e-6);
            assertTrue(dry()); assertNotEquals(last, last = poses());
        }
        // After 199 steps the stand still roams, and the next tick ends the roam.
        is(ROAMING); tick(1); is(DISGUISED);
        // Back in disguise, the stand sits at its block's centre, in its rest pose, with the base
        // plate shown.
        assertEquals(Math.floor(s.getX()) + .5, s.getX()); assertEquals(Math.floor(s.getZ()) + .5, s.getZ());
        assertEquals(rest, poses()); assertFalse(s.isNoBasePlate());
    }

    @Test
    void lookReactions() {
        weights(1, 0, 0); cfg(BAD_ACTING_CHANCE, 1.0); cfg(MIN_SCALE, .5); cfg(MAX_SCALE, .6);
        for (int k = 3; k < 5; k++) { // seed 3 scales, 4 poses
            roam(k); List<?> rest = poses(); p.setYRot(0); tick(1); is(DISGUISED);
            double sc = s.getBbHeight() / 1.975;
            // Bad acting either keeps the rest pose and scales the height to 0.5 to 0.6 of 1.975,
            // or changes the pose at full height.
            assertTrue(rest.equals(poses()) ? sc >= .5 && sc <= .6 : s.getBbHeight() == 1.975F);
        }
        weights(0, 0, 1); cfg(PANIC_HIDE_MIN_SECONDS, 1); cfg(PANIC_HIDE_MAX_SECONDS, 1);
        roam(5); p.setYRot(0);
        // Panic moves 0.4 blocks per tick toward +z, away from the player to the north, and plays
        // the panic sound.
        Vec3 v = step(); assertEquals(.4, v.horizontalDistance(), 1e-6); assertTrue(v.z > .2); is(PANIC); // away from the player
        assertTrue(l.playedSounds.stream().anyMatch(x -> x.sound() == ModSounds.ARMOR_STAND_PANIC.get()));
        // A 1 s hide lasts 20 ticks, and the 21st tick returns the stand to DISGUISED.
        p.discard(); tick(20); is(PANIC); tick(1); is(DISGUISED);
        weights(0, 1, 0); roam(6); p.setYRot(0); tick(1);
        // Once ignore has been rolled, switching the weights to disguise leaves the stand roaming
        // for 3 more ticks.
        weights(1, 0, 0); tick(3); is(ROAMING);
    }

    @Test
    void blackCat() {
        roam(7); p.discard(); Cat c = EntityType.CAT.create(l); l.addFreshEntity(c);
        c.setPos(s.getX() - 3, 0, s.getZ()); tick(1);
        c.setVariant(CatVariant.holder(CatVariant.BLACK)); c.setPos(s.getX() + 13, 0, s.getZ()); tick(1);
        for (int i = 0; i < 9; i++) set(3, i / 3, i % 3 - 1, Blocks.STONE);
        // After an ordinary cat 3 blocks away, a black cat 13 blocks away and a black cat behind a
        // 3 by 3 stone wall, the stand still roams.
        c.setPos(5.5, 0, .5); tick(1); is(ROAMING);
        ArmorStand w = stand(s.getX() - 2, s.getZ() - 2); initializeWaxedStand(w); makeSentient(w);
        String waxed = statusData(w).toString();
        c.setPos(s.getX() - 3, 0, s.getZ()); tick(1);
        // A black cat in the open 3 blocks away ends sentience, disguises the stand and resets its
        // placement time to now, while the waxed sentient stand nearby is untouched.
        is(DISGUISED); assertFalse(isSentient(s));
        assertEquals(l.getGameTime(), statusData(s).getLong(K_PLACED)); assertEquals(waxed, statusData(w).toString());
    }

    @Test
    void stateRules() {
        cfg(ROAM_MIN_SECONDS, 4); cfg(ROAM_MAX_SECONDS, 2); Set<Long> lengths = new HashSet<>();
        for (int k = 10; k < 20; k++) { roam(k); lengths.add(statusData(s).getLong(K_STATE_UNTIL) - l.getGameTime()); }
        // A minimum of 4 s above a maximum of 2 s still yields lengths of 2, 3 or 4 s, that is 40,
        // 60 or 80 ticks, over ten seeds.
        assertEquals(Set.of(40L, 60L, 80L), lengths);
        // With all reaction weights at 0, being looked at changes nothing.
        weights(0, 0, 0); p.setYRot(0); tick(1); is(ROAMING);
        cfg(PATHFINDING_ENABLED, false); roam(8); p.discard(); pen(2, Blocks.WATER);
        for (int i = 0; i < 40; i++) { // straight ahead, or still when water is ahead
            Vec3 d = step().scale(5); assertTrue(dry());
            // Without pathfinding, each step is 0.2 times the desired direction, or zero when
            // water lies ahead.
            if (d.length() > 0) { assertEquals(statusData(s).getDouble(K_DESIRED_X), d.x, 1e-9); assertEquals(statusData(s).getDouble(K_DESIRED_Z), d.z, 1e-9); }
        }
        PATHFINDING_ENABLED.set(true); cfg(AVOID_LIQUIDS, false); roam(9); p.discard(); pen(2, Blocks.WATER);
        // With pathfinding on and liquid avoidance off, the stand walks into water within 40
        // ticks.
        for (int i = 0; dry(); i++) { assertTrue(i < 40); tick(1); }
    }
}
