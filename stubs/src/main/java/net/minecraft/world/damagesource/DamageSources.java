// Stand-in for the game's DamageSources: the damage sources the mod and its runs use.
package net.minecraft.world.damagesource;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;

public class DamageSources {
    public DamageSource cactus() { return new DamageSource("cactus", null, null); }
    public DamageSource generic() { return new DamageSource("generic", null, null); }
    public DamageSource playerAttack(Player player) { return new DamageSource("player", player, player); }
    public DamageSource indirectMagic(Entity direct, Entity causing) { return new DamageSource("indirectMagic", direct, causing); }
}
