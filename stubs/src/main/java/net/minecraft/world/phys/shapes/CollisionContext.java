// Stand-in for the game's CollisionContext: who a shape is asked for (shapes here do not depend on it).
package net.minecraft.world.phys.shapes;

public interface CollisionContext {
    static CollisionContext empty() {
        return new CollisionContext() {
        };
    }
}
