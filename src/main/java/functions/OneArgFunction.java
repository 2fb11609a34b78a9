/*
 * One-parameter function type whose invoke maps a P1 argument to an R result.
 */
package functions;

import kotlin.Function;

public interface OneArgFunction<P1,R> extends Function<R> {
	
	R invoke(P1 arg1);
}
