package com.google.common.collect;

import app.telvidex.support.CommonUtils;

import java.util.Comparator;
import java.util.SortedSet;

public final class r_2 {
	/**
	 *@param buckets must be power of 2 between 2^1 and 2^30
	 */
	static Object a(final int buckets) {
		// Rejects sizes that are not a power of two from 2 to 2^30, so a caller can use buckets -
		// 1 as the table mask.
		if ((buckets >= 2) && (buckets <= (1 << 30))
				&& Integer.highestOneBit(buckets) == buckets) {
			// This picks the smallest element type whose unsigned range covers the bucket count.
			// For example, 256 buckets give byte[256] and 512 give short[512]. e() reads byte and
			// short entries as unsigned.
			if (buckets <= (1 << 8)) {
				return new byte[buckets];
			} else if (buckets <= (1 << 16)) {
				return new short[buckets];
			} else {
				return new int[buckets];
			}
		}
		throw new IllegalArgumentException(
				androidx.activity.y_2.i(52, "must be power of 2 between 2^1 and 2^30: ", buckets));
	}

	/**
	 * Returns whether {@code comparator} equals the comparator of {@code iterable}; a
	 * {@link SortedSet} without a comparator counts as natural ordering. Any other kind of
	 * unsorted iterable gives {@code false}.
	 */
	public static boolean b(
			final Comparator<?> comparator,
			Iterable<?> iterable) {
		Comparator<?> iterableComparator;
		comparator.getClass();
		iterable.getClass();
		if (iterable instanceof SortedSet) {
			iterableComparator = ((SortedSet<?>) iterable).comparator();
			if (iterableComparator == null) {
				iterableComparator = v_2.a;
			}
		} else {
			if (iterable instanceof e0_2) {
				iterableComparator = ((e0_2) iterable).comparator();
			} else {
				return false;
			}
		}
		return comparator.equals(iterableComparator);
	}

	static int c(int previous_next, int current_next, int tableMask) {
		// Keeps the hash-prefix bits above the mask from the old value and takes the link bits
		// below it from the new one. With mask 0xFF, c(0x1234, 0x05, 0xFF) is 0x1205.
		return (previous_next & ~tableMask) | (current_next & tableMask);
	}

	/**
	 * Stores the specified value at the specified index of the table.
	 *
	 * @param table must by byte[],short[] or int[]
	 */
	static void f(Object table,
						 int prev_entry,
						 int next_point) {
		if (table instanceof byte[]) {
			((byte[]) table)[prev_entry] = (byte) next_point;
		} else if (table instanceof short[]) {
			((short[]) table)[prev_entry] = (short) next_point;
		} else {
			((int[]) table)[prev_entry] = next_point;
		}
	}

	static int e(int index, Object table) {
		if (table instanceof byte[]) {
			// The mask makes a stored 0xFF read as 255, not -1.
			return ((byte[]) table)[index] & 0xff;
		} else if (table instanceof short[]) {
			return ((short[]) table)[index] & 0xffff;
		} else {
			return ((int[]) table)[index];
		}
	}

	/**
	 * Returns index for matching entry, or -1 if none found. A matching entry is unlinked
	 * from its bucket chain.
	 *
	 * @param entryValueArray value may be null
	 */
	static int d(Object key,
						 Object value,
						 int tableMask,
						 Object table,
						 int[] entryNextArray, Object[] entryKeyArray, Object[] entryValueArray) {
		int hash = w_2.d(key);
		int tableIndex = hash & tableMask;
		int entryIndex = e(tableIndex, table);
		// A stored 0 marks an empty bucket. Stored links are index + 1, which is why the loop
		// decrements first.
		if (entryIndex == 0) {
			return -1;
		}

		// Each entry keeps its hash bits above the mask in its next word. Comparing those first
		// skips most equals calls.
		int hashPrefix = hash & ~tableMask;
		int previous_entry = -1;
		while (true) {

			entryIndex--;
			int entryIndexValue = entryNextArray[entryIndex];
			if ((entryIndexValue & ~tableMask) == hashPrefix
					&& CommonUtils.safeEquals(key, entryKeyArray[entryIndex])
					&& (entryValueArray == null || CommonUtils.safeEquals(value, entryValueArray[entryIndex]))) {
				int nextEntryIndex = entryIndexValue & tableMask;
				// If the match is the chain head, the bucket is repointed. Otherwise the
				// predecessor's link is patched and its hash prefix is kept.
				if (previous_entry == -1) {
					f(table, tableIndex, nextEntryIndex);
				} else {
					entryNextArray[previous_entry] = c(entryNextArray[previous_entry],
							nextEntryIndex, tableMask);
				}
				return entryIndex;
			}
			int nextEntryIndex = entryIndexValue & tableMask;

			// A link of 0 ends the chain.
			if (nextEntryIndex == 0) {
				return -1;
			}
			previous_entry = entryIndex;
			entryIndex = nextEntryIndex;
		}
	}
}
