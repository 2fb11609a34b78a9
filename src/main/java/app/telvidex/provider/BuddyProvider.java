/*
 * Exposes the users table of the database from ChatDbHelper.getInstance as a content provider
 * under the BuddyPad authority, with one URI for the whole table and one for a single row by
 * numeric id. The static block builds uriMatcher once, and each CRUD method switches on the code
 * it returns, throwing IllegalArgumentException for any other URI. Inserts, updates and deletes
 * call notifyChange so that cursors registered in query can requery. MatchHistoryProvider and
 * RecentProvider read tableName to join users rows into their own queries.
 */
package app.telvidex.provider;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;
import android.text.TextUtils;

import androidx.activity.y_2;

import java.util.HashMap;

import data.ChatDbHelper;
import provider.MessagesUris;

public class BuddyProvider extends ContentProvider {

	/**
	 * Maps each exposed column name to itself and is handed to SQLiteQueryBuilder in query, so a
	 * null projection selects every column listed here and a requested name missing from the map
	 * is rejected.
	 */
	private static HashMap<String, String> projectionMap;
	private static final UriMatcher uriMatcher;
	/**
	 * Public, and read by MatchHistoryProvider and RecentProvider to build their join clauses, so
	 * changing it changes their SQL too.
	 */
	public static String tableName = "users";

	/**
	 * Codes that uriMatcher returns: NOTES for the bare notes path, NOTES_BY_ID for notes followed
	 * by one numeric segment.
	 */
	private static final int NOTES = 1;
	private static final int NOTES_BY_ID = 2;

	@Override
	public final int delete(Uri uri, String selection, String[] selectionArgs) {
		SQLiteDatabase localSQLiteDatabase = ChatDbHelper.getInstance(getContext()).getWritableDatabase();
		int i = 0;
		String str = null;
		switch (uriMatcher.match(uri)) {
			case NOTES:
				i = localSQLiteDatabase.delete(tableName, selection, selectionArgs);
				break;
			case NOTES_BY_ID:
				// For the path notes/12, getPathSegments() is [notes, 12], so index 1 is the row
				// id.
				str = uri.getPathSegments().get(1);
				// The caller's selection is wrapped in parentheses before it is ANDed, so notes/12
				// with "a=? OR b=?" becomes "_id=12 AND (a=? OR b=?)" and the OR cannot reach rows
				// other than 12.
				i = localSQLiteDatabase.delete(tableName, "_id=" + str + (!TextUtils.isEmpty(selection) ? " AND (" + selection + ')' : ""), selectionArgs);
				break;
			default:
				throw new IllegalArgumentException(y_2.k("Unknown URI ", uri));
		}
		// Notifies on the URI that was passed in, even when the count is zero.
		getContext().getContentResolver().notifyChange(uri, null);
		return i;
	}

	@Override
	public final String getType(Uri uri) {
		// Only the two matched codes have a MIME type; Java still checks the case labels before it
		// takes the default, whatever their order.
		switch (uriMatcher.match(uri)) {
			default:
				throw new IllegalArgumentException(y_2.k("Unknown URI ", uri));

			case NOTES:
				return "vnd.android.cursor.dir/vnd.google.buddy";

			case NOTES_BY_ID:
				return "vnd.android.cursor.item/vnd.google.buddy";
		}
	}

	@Override
	public final Uri insert(Uri uri, ContentValues values) {
		// Inserts are accepted only on the bare notes path; an id URI is refused here.
		if (uriMatcher.match(uri) != NOTES) {
			throw new IllegalArgumentException(y_2.k("Unknown URI ", uri));
		}
		
		ContentValues rowValues;
		if (values != null) {
			// The insert works on a new ContentValues built from values, and null values become an
			// empty set.
			rowValues = new ContentValues(values);
		} else {
			rowValues = new ContentValues();
		}
		
		SQLiteDatabase localSQLiteDatabase = ChatDbHelper.getInstance(getContext()).getWritableDatabase();
		// SQLiteDatabase.insert returns -1 when no row was written, which leads to the
		// SQLException below.
		long rowId = localSQLiteDatabase.insert(tableName, null, rowValues);
		if (rowId != -1) {
			// The returned and notified URI is built on MessagesUris.CONTENT_URI, not on the URI
			// passed in.
			Uri rowUri = ContentUris.withAppendedId(MessagesUris.CONTENT_URI, rowId);
			getContext().getContentResolver().notifyChange(rowUri, null);
			return rowUri;
		} else {
			throw new SQLException(y_2.k("Failed to insert row into ", uri));
		}
	}

	@Override
	public final boolean onCreate() {
		return true;
	}

	@Override
	public final Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
		SQLiteQueryBuilder localSQLiteQueryBuilder = new SQLiteQueryBuilder();
		switch (uriMatcher.match(uri)) {
			case NOTES:
				localSQLiteQueryBuilder.setTables(tableName);
				localSQLiteQueryBuilder.setProjectionMap(projectionMap);
				break;

			case NOTES_BY_ID:
				localSQLiteQueryBuilder.setTables(tableName);
				localSQLiteQueryBuilder.setProjectionMap(projectionMap);
				// The id segment is added to the WHERE clause, and SQLiteQueryBuilder ANDs it with
				// any caller selection.
				localSQLiteQueryBuilder.appendWhere("_id=" + uri.getPathSegments().get(1));
				break;

			default:
				throw new IllegalArgumentException(y_2.k("Unknown URI ", uri));
		}

		
		String orderBy;
		if (!TextUtils.isEmpty(sortOrder)) {
			orderBy = sortOrder;
		} else {
			// With no caller sort order, rows come back ordered by name.
			orderBy = "name ASC";
		}

		Cursor localCursor = localSQLiteQueryBuilder.query(ChatDbHelper.getInstance(getContext()).getReadableDatabase(), projection, selection, selectionArgs, null, null, orderBy);
		// Cursors register with descendants included, so a change notified on this URI or a child
		// of it marks the cursor for requery.
		localCursor.setNotificationUri(getContext().getContentResolver(), uri);
		return localCursor;
	}

	@Override
	public final int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		SQLiteDatabase localSQLiteDatabase = ChatDbHelper.getInstance(getContext()).getWritableDatabase();
		int i = 0;
		String str;
		switch (uriMatcher.match(uri)) {
			case NOTES:
				i = localSQLiteDatabase.update(tableName, values, selection, selectionArgs);
				break;

			case NOTES_BY_ID:
				str = uri.getPathSegments().get(1);
				// Builds the same "_id=<id> AND (selection)" clause as delete.
				i = localSQLiteDatabase.update(tableName, values, "_id=" + str + (!TextUtils.isEmpty(selection) ? " AND (" + selection + ')' : ""), selectionArgs);
				break;

			default:
				throw new IllegalArgumentException(y_2.k("Unknown URI ", uri));
		}

		// Notifies on the passed URI whether or not any row changed.
		getContext().getContentResolver().notifyChange(uri, null);
		return i;
	}

	static {
		// Runs once when the class loads; # in the second pattern matches only a numeric segment,
		// so notes/abc gives NO_MATCH and then IllegalArgumentException.
		uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);
		uriMatcher.addURI("app.telvidex.provider.BuddyPad", "notes", NOTES);
		uriMatcher.addURI("app.telvidex.provider.BuddyPad", "notes/#", NOTES_BY_ID);
		projectionMap = new HashMap<>();
		projectionMap.put("_id", "_id");
		projectionMap.put("name", "name");
		projectionMap.put("gender", "gender");
		projectionMap.put("hino", "hino");
		projectionMap.put("img", "img");
		projectionMap.put("ls", "ls");
		projectionMap.put("nn", "nn");
		projectionMap.put("ut", "ut");
		projectionMap.put("pt", "pt");
		projectionMap.put("status", "status");
		projectionMap.put("c", "c");
	}
}
