/*
 * Marker type for five-parameter functions; it declares nothing beyond Kotlin's Function.
 */
package functions;

import kotlin.Function;

public interface FiveArgFunction<P1,P2,P3,P4,P5,R> extends Function<R> {
}
