/*
 * Natural-ordering comparator shared through the singleton a, which readResolve also returns on
 * deserialization. compare casts both arguments to Comparable and delegates to compareTo.
 */
package com.google.common.collect;

import java.io.Serializable;

final class v_2
		extends x_2 implements Serializable {

	static final v_2 a = new v_2();

	@Override
	public final int compare(
			final Object left,
			final Object right) {
		final Comparable leftComparable = (Comparable) left;
		final Comparable rightComparable = (Comparable) right;
		// getClass throws NullPointerException for a null argument before compareTo runs.
		leftComparable.getClass();
		rightComparable.getClass();
		//noinspection unchecked
		return leftComparable.compareTo(rightComparable);
	}

	@Override
	public final String toString() {
		return "Ordering.natural()";
	}

	private Object readResolve() {
		return a;
	}

	public v_2() {
	}
}
