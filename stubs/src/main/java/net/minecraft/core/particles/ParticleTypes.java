// Stand-in for the game's ParticleTypes: the block particle kind.
package net.minecraft.core.particles;

public final class ParticleTypes {
    public static final ParticleType<BlockParticleOption> BLOCK = new ParticleType<>("block");

    private ParticleTypes() {
    }
}
