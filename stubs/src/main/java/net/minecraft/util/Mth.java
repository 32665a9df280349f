// Stand-in for the game's Mth: the math helpers the mod calls.
package net.minecraft.util;

public final class Mth {
    private Mth() {
    }

    public static int floor(double value) {
        return (int) Math.floor(value);
    }

    public static double atan2(double y, double x) {
        return Math.atan2(y, x);
    }

    public static double square(double value) {
        return value * value;
    }

    public static double clamp(double value, double min, double max) {
        return value < min ? min : Math.min(value, max);
    }
}
