/*
 * Serves the recents table under the RecentPad authority and adds a notes_bind listing that joins
 * each recents row to notes rows with the same created value and to the users row whose hino
 * equals the recents _id. It reads ChatProvider.tableName and BuddyProvider.tableName to write the
 * join, so all three tables come from the one ChatDbHelper database. Other URIs follow the shared
 * pattern: a static uriMatcher picks the code, plain paths go through SQLiteQueryBuilder with a
 * default order of created descending, and writes notify the content resolver. Inserts notify on
 * MessageUris.CONTENT_URI plus the new id, the same base URI the notes_bind cursor watches.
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

import data.ChatDbHelper;
import provider.MessageUris;

public class RecentProvider extends ContentProvider {

	private static HashMap<String, String> projectionMap;
	private static final UriMatcher uriMatcher;
	/**
	 * Left side of the notes_bind join; its _id is matched against users.hino.
	 */
	public static String tableName = "recents";

	private static final int NOTES = 1;
	private static final int NOTES_BY_ID = 2;
	/**
	 * Code for the notes_bind path; it is read-only, since delete, update and insert all reject
	 * it.
	 */
	private static final int NOTES_BIND_BUDDY = 3;

	@Override
	public final int delete(Uri uri, String selection, String[] selectionArgs) {
		SQLiteDatabase localSQLiteDatabase = ChatDbHelper.getInstance(getContext()).getWritableDatabase();
		int i;
		String str;
		
		switch (uriMatcher.match(uri)) {
			case NOTES:
				i = localSQLiteDatabase.delete(tableName, selection, selectionArgs);
				break;

			case NOTES_BY_ID:
				str = uri.getPathSegments().get(1);
				// For recents/notes/7 with no selection the clause is just "_id=7"; with one it
				// becomes "_id=7 AND (selection)".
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
		switch (uriMatcher.match(uri)) {
			default:
				throw new IllegalArgumentException(y_2.k("Unknown URI ", uri));

			case NOTES:
			// notes_bind yields many rows, so it shares the directory type with the bare notes
			// path.
			case NOTES_BIND_BUDDY:
				return "vnd.android.cursor.dir/vnd.google.note";

			case NOTES_BY_ID:
				return "vnd.android.cursor.item/vnd.google.note";
		}
	}

	@Override
	public final Uri insert(Uri uri, ContentValues values) {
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
		// A return of -1 means the insert failed and leads to the SQLException below.
		long rowId = localSQLiteDatabase.insert(tableName, null, rowValues);
		if (rowId != -1) {
			// Returned and notified on MessageUris.CONTENT_URI, not on the URI passed in.
			Uri rowUri = ContentUris.withAppendedId(MessageUris.CONTENT_URI, rowId);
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

	/**
	 * Builds each notes_bind projection entry from a table name and a column name, passing "." to
	 * TextBuilder.join between them.
	 */
	private static String qualifiedColumn(String table, String column) {
		return TextBuilder.join(table, ".", column);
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

			case NOTES_BIND_BUDDY:
				// Both joins are left joins, so a recents row with no matching notes row or users
				// row is still returned, with nulls in those columns. This path sets no projection
				// map, so the qualified column names go into the SQL as given.
				localSQLiteQueryBuilder.setTables(tableName + " left join " + ChatProvider.tableName + " on "
						+ tableName + '.' + "created" + "=" + ChatProvider.tableName + '.' + "created left join "
						+ BuddyProvider.tableName + " on " + tableName + '.' + "_id" + "=" + "hino");
				SQLiteDatabase localSQLiteDatabase = ChatDbHelper.getInstance(getContext()).getReadableDatabase();
				// Rows are ordered by the joined notes created value, newest first, and there is
				// no WHERE clause.
				String sortOrder1 = TextBuilder.append(new StringBuilder(), ChatProvider.tableName, ".created desc");
				// The caller's projection, selection, arguments and sort order are all ignored on
				// this path.
				Cursor localCursor = localSQLiteQueryBuilder.query(localSQLiteDatabase, 
					new String[]{
						qualifiedColumn(tableName, "_id"),
						qualifiedColumn(ChatProvider.tableName, "note"),
						qualifiedColumn(ChatProvider.tableName, "myself"),
						qualifiedColumn(ChatProvider.tableName, "created"),
						qualifiedColumn(BuddyProvider.tableName, "hino"),
						qualifiedColumn(BuddyProvider.tableName, "name"),
						qualifiedColumn(BuddyProvider.tableName, "img"),
						qualifiedColumn(BuddyProvider.tableName, "ut"),
						qualifiedColumn(BuddyProvider.tableName, "status")
					},
					null, null, null, null, sortOrder1);
				// Watches MessageUris.CONTENT_URI, so each insert notified on that base plus an id
				// refreshes this listing.
				localCursor.setNotificationUri(getContext().getContentResolver(), MessageUris.CONTENT_URI);
				return localCursor;
			default:
				throw new IllegalArgumentException(y_2.k("Unknown URI ", uri));
		}

		String orderBy;
		if (!TextUtils.isEmpty(sortOrder)) {
			orderBy = sortOrder;
		} else {
			// Plain table queries with no sort order return the newest rows first.
			orderBy = "created DESC";
		}
		
		Cursor localCursor = localSQLiteQueryBuilder.query(ChatDbHelper.getInstance(getContext()).getReadableDatabase(), projection, selection, selectionArgs, null, null, orderBy);
		localCursor.setNotificationUri(getContext().getContentResolver(), uri);
		return localCursor;
	}

	@Override
	public final int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		SQLiteDatabase localSQLiteDatabase = ChatDbHelper.getInstance(getContext()).getWritableDatabase();
		int i;
		String str;

		switch (uriMatcher.match(uri)) {
			case NOTES:
				i = localSQLiteDatabase.update(tableName, values, selection, selectionArgs);
				break;

			case NOTES_BY_ID:
				str = uri.getPathSegments().get(1);
				i = localSQLiteDatabase.update(tableName, values, "_id=" + str + (!TextUtils.isEmpty(selection) ? " AND (" + selection + ')' : ""), selectionArgs);
				break;

			default:
				throw new IllegalArgumentException(y_2.k("Unknown URI ", uri));
		}

		// Notifies on the passed URI even when the count is zero.
		getContext().getContentResolver().notifyChange(uri, null);
		return i;
	}

	static {
		uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);
		uriMatcher.addURI("app.telvidex.provider.RecentPad", "notes", NOTES);
		// The literal 3 here is the value of NOTES_BIND_BUDDY, so query's switch reaches the join
		// case.
		uriMatcher.addURI("app.telvidex.provider.RecentPad", "notes_bind", 3);
		uriMatcher.addURI("app.telvidex.provider.RecentPad", "notes/#", NOTES_BY_ID);
		projectionMap = new HashMap<>();
		// Only these three columns are mapped, so plain queries with a null projection return just
		// _id, myself and created.
		projectionMap.put("_id", "_id");
		projectionMap.put("myself", "myself");
		projectionMap.put("created", "created");
	}
}
