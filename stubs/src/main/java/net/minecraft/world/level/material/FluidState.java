// Stand-in for the game's FluidState: whether a block holds a fluid.
package net.minecraft.world.level.material;

public class FluidState {
    public static final FluidState EMPTY = new FluidState(false);
    public static final FluidState WATER = new FluidState(true);

    private final boolean fluid;

    private FluidState(boolean fluid) {
        this.fluid = fluid;
    }

    public boolean isEmpty() {
        return !fluid;
    }
}
