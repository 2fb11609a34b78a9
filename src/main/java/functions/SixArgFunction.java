/*
 * Marker type for six-parameter functions; it declares nothing beyond Kotlin's Function.
 */
package functions;

import kotlin.Function;

public interface SixArgFunction<P1,P2,P3,P4,P5,P6,R> extends Function<R> {
}
