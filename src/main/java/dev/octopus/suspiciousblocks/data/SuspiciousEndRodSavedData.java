/*
 * Keeps a persistent per-level count of hits against each packed block position, stored through
 * the level's data storage under FILE_NAME. get(ServerLevel) returns the loaded instance, or a new
 * empty one when nothing is stored. save and load move the map to and from two parallel arrays
 * paired by index. increment and remove mark the data dirty so storage writes the change on its
 * next save.
 */
package dev.octopus.suspiciousblocks.data;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.saveddata.SavedData;

public final class SuspiciousEndRodSavedData extends SavedData {
	private static final String FILE_NAME = "suspiciousblocks_end_rod_wear_v3";
	private static final String POSITIONS_KEY = "Positions";
	private static final String COUNTS_KEY = "Counts";

	/**
	 * New instances come from the no-argument constructor and stored ones from load; the third
	 * argument is left null.
	 */
	private static final Factory<SuspiciousEndRodSavedData> FACTORY = new Factory<>(
			SuspiciousEndRodSavedData::new,
			SuspiciousEndRodSavedData::load,
			null
	);

	private final Map<Long, Integer> hitCounts = new HashMap<>();

	public static SuspiciousEndRodSavedData get(ServerLevel level) {
		return level.getDataStorage().computeIfAbsent(FACTORY, FILE_NAME);
	}

	private static SuspiciousEndRodSavedData load(CompoundTag tag, HolderLookup.Provider provider) {
		SuspiciousEndRodSavedData data = new SuspiciousEndRodSavedData();
		long[] positions = tag.getLongArray(POSITIONS_KEY);
		int[] counts = tag.getIntArray(COUNTS_KEY);
		// Only indices present in both arrays are read, and non-positive counts are dropped; for
		// example, 3 positions with 2 counts give at most 2 entries.
		int length = Math.min(positions.length, counts.length);
		for (int i = 0; i < length; i++) {
			if (counts[i] > 0) {
				data.hitCounts.put(positions[i], counts[i]);
			}
		}
		return data;
	}

	@Override
	public CompoundTag save(CompoundTag tag, HolderLookup.Provider provider) {
		// Both arrays are filled in one pass over the same entry set, so positions[i] always
		// belongs with counts[i], which is how load re-pairs them.
		long[] positions = new long[this.hitCounts.size()];
		int[] counts = new int[this.hitCounts.size()];
		int index = 0;
		for (Map.Entry<Long, Integer> entry : this.hitCounts.entrySet()) {
			positions[index] = entry.getKey();
			counts[index] = entry.getValue();
			index++;
		}
		tag.putLongArray(POSITIONS_KEY, positions);
		tag.putIntArray(COUNTS_KEY, counts);
		return tag;
	}

	public int get(long posKey) {
		return this.hitCounts.getOrDefault(posKey, 0);
	}

	public int increment(long posKey) {
		// An absent key counts as zero, so the first call for a position returns 1.
		int next = this.hitCounts.getOrDefault(posKey, 0) + 1;
		this.hitCounts.put(posKey, next);
		this.setDirty();
		return next;
	}

	public void remove(long posKey) {
		// The data is marked dirty only when an entry actually existed.
		if (this.hitCounts.remove(posKey) != null) {
			this.setDirty();
		}
	}
}
