/*
 * Places the block of every RodCoating after index 0 along x with a zombie inside each, and puts a
 * fire-immune lightning bolt inside the index 1 block. After one tick it records each entity's
 * fire ticks and, for zombies, their health.
 */
package dev.octopus.suspiciousblocks.block;

import static dev.octopus.suspiciousblocks.TestWorld.*;
import static org.junit.jupiter.api.Assertions.*;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.*;
import net.minecraft.world.entity.monster.Zombie;
import org.junit.jupiter.api.Test;

class CoatedEndRodBlockTest {
    @Test
    void blazeRodIgnitesAndCactusHurtsEntitiesInside() {
        ServerLevel l = level(1);
        RodCoating[] all = RodCoating.values();
        Entity[] e = new Entity[all.length];
        // Starts at 1 because index 0 has no block and its slot holds the lightning bolt; the
        // spacing of 3 puts the blocks at x = 3 to 18.
        for (int i = 1; i < all.length; i++) {
            set(l, new BlockPos(3 * i, 0, 0), all[i].block().defaultBlockState());
            e[i] = new Zombie(l);
            e[i].setPos(3 * i + 0.5, 0, 0.5);
        }
        e[0] = EntityType.LIGHTNING_BOLT.create(l); // fire immune, inside the blaze rod
        e[0].setPos(3.5, 0.5, 0.5);
        String seen = "";
        for (Entity x : e) l.addFreshEntity(x);
        l.tick();
        for (Entity x : e) seen += x.getRemainingFireTicks() + (x instanceof Zombie z ? "/" + z.getHealth() : "") + " ";
        // Only the index 1 zombie burns, for 40 ticks, and only the index 4 zombie is hurt, from
        // 20 to 19; the bolt shares the index 1 block yet keeps 0 fire ticks.
        assertEquals("0 40/20.0 0/20.0 0/20.0 0/19.0 0/20.0 0/20.0 ", seen);
    }
}
