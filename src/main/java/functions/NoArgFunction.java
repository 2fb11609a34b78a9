/*
 * Function type with no parameters, whose invoke returns a result of type R.
 */
package functions;

import kotlin.Function;

public interface NoArgFunction<R> extends Function<R> {
	R invoke();
}
