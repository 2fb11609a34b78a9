/*
 * Serves the notes table of the shared ChatDbHelper database under the AimPad authority, adding
 * two read-only paths that filter rows by the value of the title column. The static block fills
 * uriMatcher with four patterns; delete, update and getType handle only the first two codes,
 * insert only the bare path, and query all four. The title path runs its own raw SQL and returns
 * early, while the other query paths share one SQLiteQueryBuilder call with a default order of _id
 * ascending. Inserts notify on ChatContract.CONTENT_URI with the new id, which is the URI the
 * title cursor watches.
 */
package app.telvidex.provider;

import app.async.TextBuilder;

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

import provider.ChatContract;
import data.ChatDbHelper;

public class ChatProvider extends ContentProvider {

	private static HashMap<String, String> projectionMap;
	private static final UriMatcher uriMatcher;
	/**
	 * Read by RecentProvider to join notes rows to its own table on the created column.
	 */
	public static String tableName = "notes";

	private static final int NOTES = 1;
	private static final int NOTES_BY_ID = 2;
	/**
	 * Codes for notes/title/<text> and notes/page/<text>, where * lets the last segment be any
	 * text.
	 */
	private static final int NOTES_ORDERED_BY_TITLE = 3;
	private static final int NOTES_ORDERED_BY_PAGE = 4;

	@Override
	public final int delete(Uri uri, String selection, String[] selectionArgs) {
		SQLiteDatabase localSQLiteDatabase;
		localSQLiteDatabase = ChatDbHelper.getInstance(getContext()).getWritableDatabase();
		String str = null;
		int i = 0;
		switch (uriMatcher.match(uri)) {
			case NOTES:
				i = localSQLiteDatabase.delete(tableName, selection, selectionArgs);
				break;

			case NOTES_BY_ID:
				str = uri.getPathSegments().get(1);
				i = localSQLiteDatabase.delete(tableName, "_id=" + str + (!TextUtils.isEmpty(selection) ? " AND (" + selection + ')' : ""), selectionArgs);
				break;

			default:
				throw new IllegalArgumentException(y_2.k("Unknown URI ", uri));
		}
		
		getContext().getContentResolver().notifyChange(uri, null);
		return i;
	}

	@Override
	public final String getType(Uri uri) {
		// The title and page codes have no MIME type here and fall to the default, throwing.
		switch (uriMatcher.match(uri)) {
			default:
				throw new IllegalArgumentException(y_2.k("Unknown URI ", uri));

			case NOTES:
				return "vnd.android.cursor.dir/vnd.google.note";

			case NOTES_BY_ID:
				return "vnd.android.cursor.item/vnd.google.note";
		}
	}

	@Override
	public final Uri insert(Uri uri, ContentValues values) {
		// Only the bare notes path may insert, so inserting on a title or page URI throws.
		if (uriMatcher.match(uri) != NOTES) {
			throw new IllegalArgumentException(y_2.k("Unknown URI ", uri));
		}

		ContentValues rowValues;
		if (values != null) {
			rowValues = new ContentValues(values);
		} else {
			rowValues = new ContentValues();
		}

		SQLiteDatabase localSQLiteDatabase = ChatDbHelper.getInstance(getContext()).getWritableDatabase();
		// With "note" as the null-column hack, an empty set of values still inserts a row, with
		// note set to NULL.
		long rowId = localSQLiteDatabase.insert(tableName, "note", rowValues);
		if (rowId != -1) {
			// A cursor registered on ChatContract.CONTENT_URI also sees this notification, because
			// the row URI is its descendant.
			Uri rowUri = ContentUris.withAppendedId(ChatContract.CONTENT_URI, rowId);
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
			localSQLiteQueryBuilder.appendWhere("_id=" + uri.getPathSegments().get(1));
			break;

		case NOTES_ORDERED_BY_TITLE:
			// the latest 300 rows of a title, returned oldest first
			String q = new StringBuilder(TextBuilder.append(new StringBuilder("SELECT * FROM (SELECT _id, note, myself, created, tm, ex FROM "), tableName, " WHERE title=?"))
				.append(" ORDER BY _id DESC LIMIT 300) ORDER BY _id ASC").toString();
			// For notes/title/abc the segments are [notes, title, abc], so index 2 is bound to the
			// ? placeholder. With 500 rows of that title holding _id 1 to 500, the inner query
			// keeps 500 down to 201 and the outer one returns 201 to 500. The caller's projection,
			// selection, arguments and sort order are not used on this path.
			Cursor localCursor = ChatDbHelper.getInstance(getContext()).getReadableDatabase().rawQuery(q, new String[]{uri.getPathSegments().get(2)});
			// Registered on ChatContract.CONTENT_URI rather than on the title URI, so each
			// insert's notification reaches it.
			localCursor.setNotificationUri(getContext().getContentResolver(), ChatContract.CONTENT_URI);
			return localCursor;

		case NOTES_ORDERED_BY_PAGE:
			localSQLiteQueryBuilder.setTables(tableName);
			localSQLiteQueryBuilder.setProjectionMap(projectionMap);
			localSQLiteQueryBuilder.appendWhere("title=");
			// appendWhereEscapeString writes the segment as a quoted SQL literal with inner single
			// quotes doubled, so it's becomes 'it''s'; the builder then ANDs this with any caller
			// selection.
			localSQLiteQueryBuilder.appendWhereEscapeString(uri.getPathSegments().get(2));
			break;

		default:
			throw new IllegalArgumentException(y_2.k("Unknown URI ", uri));
		}

		String orderBy;
		if (!TextUtils.isEmpty(sortOrder)) {
			orderBy = sortOrder;
		} else {
			// The default ascending _id order puts rows in the order their ids were assigned.
			orderBy = "_id ASC";
		}

		// Shared by the notes, id and page paths; only the title path has already returned.
		Cursor localCursor = localSQLiteQueryBuilder.query(ChatDbHelper.getInstance(getContext()).getReadableDatabase(), projection, selection, selectionArgs, null, null, orderBy);
		localCursor.setNotificationUri(getContext().getContentResolver(), uri);
		return localCursor;
	}

	@Override
	public final int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		SQLiteDatabase localSQLiteDatabase;
		localSQLiteDatabase = ChatDbHelper.getInstance(getContext()).getWritableDatabase();
		int i = 0;
		String id;
		switch (uriMatcher.match(uri)) {
			case NOTES:
				i = localSQLiteDatabase.update(tableName, values, selection, selectionArgs);
				break;

			case NOTES_BY_ID:
				id = uri.getPathSegments().get(1);
				i = localSQLiteDatabase.update(tableName, values, "_id=" + id + (!TextUtils.isEmpty(selection) ? " AND (" + selection + ')' : ""), selectionArgs);
				break;

			default:
				throw new IllegalArgumentException(y_2.k("Unknown URI ", uri));
		}
		
		// Notifies on the passed URI even when no row matched.
		getContext().getContentResolver().notifyChange(uri, null);
		return i;
	}

	static {
		uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);
		uriMatcher.addURI("app.telvidex.provider.AimPad", "notes", NOTES);
		uriMatcher.addURI("app.telvidex.provider.AimPad", "notes/#", NOTES_BY_ID);
		uriMatcher.addURI("app.telvidex.provider.AimPad", "notes/title/*", NOTES_ORDERED_BY_TITLE);
		uriMatcher.addURI("app.telvidex.provider.AimPad", "notes/page/*", NOTES_ORDERED_BY_PAGE);
		projectionMap = new HashMap<>();
		projectionMap.put("_id", "_id");
		projectionMap.put("title", "title");
		projectionMap.put("note", "note");
		projectionMap.put("myself", "myself");
		projectionMap.put("created", "created");
		projectionMap.put("tm", "tm");
	}
}
