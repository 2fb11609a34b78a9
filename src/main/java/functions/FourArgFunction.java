/*
 * Four-parameter function type whose one declared method, query, takes four objects and returns an
 * SQLiteCursor.
 */
package functions;

import android.database.sqlite.SQLiteCursor;

import kotlin.Function;

public interface FourArgFunction<P1,P2,P3,P4,R> extends Function<R> {
	
	public SQLiteCursor query(Object P1, Object P2, Object P3, Object P4);
}
