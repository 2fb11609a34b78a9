/*
 * Marker type for eight-parameter functions; it declares nothing beyond Kotlin's Function.
 */
package functions;

import kotlin.Function;

public interface EightArgFunction<P1,P2,P3,P4,P5,P6,P7,P8,R> extends Function<R> {
}
