/*
 * Single-element iterator: hasNext stays true until next returns the stored value once; any later
 * next throws NoSuchElementException.
 */
package com.google.common.collect;

import java.util.NoSuchElementException;

final class s_2 extends f0_2<Object> {
	final Object b;
	boolean a;

	s_2(final Object value) {
		this.b = value;
	}

	@Override
	public final boolean hasNext() {
		return !a;
	}

	@Override
	public final Object next() {
		if (a) {
			throw new NoSuchElementException();
		}
		a = true;
		return b;
	}
}
