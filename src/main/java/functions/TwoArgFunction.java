/*
 * Two-parameter function type whose invoke maps a P1 and a P2 argument to an R result.
 */
package functions;

import kotlin.Function;

public interface TwoArgFunction<P1,P2,R> extends Function<R> {
	
	R invoke(P1 arg1, P2 arg2);
}
