// Stand-in for the game's Blocks: the vanilla blocks the mod and its runs use, registered under minecraft:.
package net.minecraft.world.level.block;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.block.state.BlockBehaviour.Properties;

public final class Blocks {
    public static final Block AIR = register("air", new Block(Properties.of().noCollission()));
    public static final Block STONE = register("stone", new Block(Properties.of()));
    public static final Block WATER = register("water", new LiquidBlock(Properties.of()));
    public static final Block END_ROD = register("end_rod", new EndRodBlock(Properties.of().lightLevel(state -> 14)));
    public static final Block COMPOSTER = register("composter", new ComposterBlock(Properties.of()));
    /**
     * Plain blocks here, though the game gives the cauldron its own class and the stripped log an
     * axis property.
     */
    public static final Block CAULDRON = register("cauldron", new Block(Properties.of()));
    public static final Block WATER_CAULDRON = register("water_cauldron", new LayeredCauldronBlock(Properties.of()));
    public static final Block STRIPPED_OAK_LOG = register("stripped_oak_log", new Block(Properties.of()));

    private Blocks() {
    }

    private static Block register(String name, Block block) {
        return Registry.register(BuiltInRegistries.BLOCK, ResourceLocation.withDefaultNamespace(name), block);
    }
}
