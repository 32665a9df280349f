/*
 * Reports whether an object is a zombie, skeleton or piglin type by matching class names as
 * strings, with no compile-time reference to those entity classes.
 */
package dev.octopus.suspiciousblocks.event;

public final class EquipmentEligibility {
    private static final String ZOMBIE = "net.minecraft.world.entity.monster.Zombie";
    private static final String ABSTRACT_SKELETON = "net.minecraft.world.entity.monster.AbstractSkeleton";
    private static final String ABSTRACT_PIGLIN = "net.minecraft.world.entity.monster.piglin.AbstractPiglin";

    private EquipmentEligibility() {
    }

    // Walks the class hierarchy and compares fully qualified class names.
    public static boolean canReceive(Object mob) {
        // A null mob is never eligible.
        if (mob == null) {
            return false;
        }
        // Only the superclass chain is checked, not interfaces, and the loop ends after Object. A
        // subclass of Zombie matches on its second step.
        for (Class<?> cls = mob.getClass(); cls != null; cls = cls.getSuperclass()) {
            String name = cls.getName();
            if (ZOMBIE.equals(name) || ABSTRACT_SKELETON.equals(name) || ABSTRACT_PIGLIN.equals(name)) {
                return true;
            }
        }
        return false;
    }
}
