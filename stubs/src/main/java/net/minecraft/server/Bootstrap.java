// Stand-in for the game's Bootstrap: loads the vanilla blocks, items and sounds into their registries.
package net.minecraft.server;

import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Blocks;

public final class Bootstrap {
    private Bootstrap() {
    }

    public static void bootStrap() {
        Object[] loaded = {Blocks.AIR, Items.AIR, SoundEvents.ITEM_PICKUP};
    }
}
