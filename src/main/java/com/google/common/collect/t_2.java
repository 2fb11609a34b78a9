/*
 * Declares one method, a, which uses neither type parameter K nor V.
 */
package com.google.common.collect;

public interface t_2<K, V> {
	l_2 a();
}
