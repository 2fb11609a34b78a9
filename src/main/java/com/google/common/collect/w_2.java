package com.google.common.collect;

public final class w_2 {

	static void a(final int size, final Object[] objects) {
		for (int i = 0; i < size; i++) {
			if (objects[i] == null) {
				throw new NullPointerException(androidx.activity.y_2.i(20, "at index ", i));
			}
		}
	}

	static void b(final int i, final String desc) {
		if (i < 0) {
			// The 40 extra chars cover the 29-char fixed text plus up to 11 chars for an int, such
			// as -2147483648.
			int capacity = desc.length() + 40;
			String message = new StringBuilder(capacity).append(desc)
					.append(" cannot be negative but was: ").append(i).toString();
			throw new IllegalArgumentException(message);
		}
	}

	/**
	 * Spreads the bits of the given hash code.
	 */
	static int c(int value) {
		// Multiply, rotate by 15 and multiply again, so the low bits used by hash & mask depend on
		// every input bit.
		return (int) (Integer.rotateLeft((value * 0xcc9e2d51), 15) * 0x1b873593);
	}

	/**
	 *
	 * @return spread hash code of {@code key}, 0 based for null
	 */
	static int d(final Object key) {
		// c(0) is 0, so null lands in the same bucket as any key whose hashCode is 0.
		return c(key == null ? 0 : key.hashCode());
	}
}
