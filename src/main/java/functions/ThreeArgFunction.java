/*
 * Three-parameter function type whose one declared method, apply, takes an f_2 and two objects.
 */
package functions;

import suspension.f_2;

import kotlin.Function;

public interface ThreeArgFunction<P1,P2,P3,R> extends Function<R> {
	
	public Object apply(f_2 arg1, Object t, Object u);
}
