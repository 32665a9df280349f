// Stand-in for the game's CompoundTag: a map of named values with the game's typed getters (missing keys give 0, false, "", empty arrays, a new empty tag).
package net.minecraft.nbt;

import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.Map;

public class CompoundTag {
    private final Map<String, Object> values = new LinkedHashMap<>();

    public boolean contains(String key) {
        return values.containsKey(key);
    }

    public void remove(String key) {
        values.remove(key);
    }

    public void put(String key, CompoundTag value) { values.put(key, value); }
    /**
     * Stores a Boolean, not a number, so getInt gives 0 for it here, while the game stores a byte
     * that reads as 1 or 0.
     */
    public void putBoolean(String key, boolean value) { values.put(key, value); }
    public void putInt(String key, int value) { values.put(key, value); }
    public void putLong(String key, long value) { values.put(key, value); }
    public void putDouble(String key, double value) { values.put(key, value); }
    public void putString(String key, String value) { values.put(key, value); }
    public void putLongArray(String key, long[] value) { values.put(key, value.clone()); }
    public void putIntArray(String key, int[] value) { values.put(key, value.clone()); }

    public CompoundTag getCompound(String key) {
        return values.get(key) instanceof CompoundTag tag ? tag : new CompoundTag();
    }

    public boolean getBoolean(String key) { return values.get(key) instanceof Boolean b && b; }
    public int getInt(String key) { return values.get(key) instanceof Number n ? n.intValue() : 0; }
    public long getLong(String key) { return values.get(key) instanceof Number n ? n.longValue() : 0L; }
    public double getDouble(String key) { return values.get(key) instanceof Number n ? n.doubleValue() : 0.0; }
    public String getString(String key) { return values.get(key) instanceof String s ? s : ""; }
    public long[] getLongArray(String key) { return values.get(key) instanceof long[] a ? a.clone() : new long[0]; }
    public int[] getIntArray(String key) { return values.get(key) instanceof int[] a ? a.clone() : new int[0]; }

    public CompoundTag copy() {
        CompoundTag copy = new CompoundTag();
        values.forEach((key, value) -> copy.values.put(key, value instanceof CompoundTag tag ? tag.copy() : value));
        return copy;
    }

    @Override
    public boolean equals(Object other) {
        // Compares printed text, so int 5 and long 5 under one key count as equal here, while the
        // game's IntTag and LongTag never do.
        return other instanceof CompoundTag tag && tag.toString().equals(toString());
    }

    @Override
    public int hashCode() {
        return toString().hashCode();
    }

    @Override
    public String toString() {
        StringBuilder out = new StringBuilder("{");
        values.forEach((key, value) -> {
            if (out.length() > 1) out.append(',');
            out.append(key).append(':');
            if (value instanceof long[] a) out.append(Arrays.toString(a));
            else if (value instanceof int[] a) out.append(Arrays.toString(a));
            else if (value instanceof String s) out.append('"').append(s).append('"');
            else out.append(value);
        });
        return out.append('}').toString();
    }
}
