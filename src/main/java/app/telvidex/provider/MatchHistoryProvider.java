/*
 * Serves the match table under the MatchHistoryPad authority and adds a notes_bind listing that
 * left-joins each match row to the users row with the same hino. Like the other providers it keeps
 * a static uriMatcher and projectionMap, does every operation on the ChatDbHelper database, and
 * throws IllegalArgumentException for unmatched URIs. The notes_bind query fixes its own columns,
 * filter and order and returns before the shared builder call used by the other query paths.
 * Inserts notify on MatchHistoryUris.contentUri plus the new id, and the notes_bind cursor watches
 * that base URI, so new rows refresh it.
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
import data.MatchHistoryUris;

public class MatchHistoryProvider extends ContentProvider {

	private static HashMap<String, String> projectionMap;
	private static final UriMatcher uriMatcher;
	/**
	 * Used both as the plain table and as the left side of the notes_bind join.
	 */
	public static String tableName = "match";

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
				// The parentheses keep an OR in the caller's selection from reaching rows whose
				// _id differs from the one in the URI.
				i = localSQLiteDatabase.delete(tableName, "_id=" + str + ((!TextUtils.isEmpty(selection)) ? " AND (" + selection + ')' : ""), selectionArgs);
				break;
			default:
				throw new IllegalArgumentException(y_2.k("Unknown URI ", uri));
		}
		// Notifies on the URI that was passed, even when no row was deleted.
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
		if (rowId != -1L) {
			// Cursors on MatchHistoryUris.contentUri, including the notes_bind cursor, see this as
			// a change to a descendant.
			Uri rowUri = ContentUris.withAppendedId(MatchHistoryUris.contentUri, rowId);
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
				// A left join keeps every match row even if no users row has the same hino; the
				// user columns are then null. This path sets no projection map, so the
				// table-qualified names go into the SQL as given.
				localSQLiteQueryBuilder.setTables(tableName + " left join " + BuddyProvider.tableName
						+ " on ("+ tableName + '.' + "hino" + "=" + BuddyProvider.tableName + '.' + "hino" + ")");
				SQLiteDatabase localSQLiteDatabase = ChatDbHelper.getInstance(getContext()).getReadableDatabase();
				// Keeps rows whose dur is at least -1; a NULL dur fails this comparison, so such
				// rows drop out.
				String sel =  TextBuilder.append(new StringBuilder(), tableName, ".dur>=-1");
				// Orders by dur ascending, and among rows with equal dur puts the newest created
				// first.
				String sortOrder1 = TextBuilder.append(new StringBuilder().append(tableName).append(".dur asc, "), tableName, ".created desc");
				// The caller's projection, selection, arguments and sort order are all ignored on
				// this path.
				Cursor localCursor = localSQLiteQueryBuilder.query(localSQLiteDatabase,
						new String[]{
						qualifiedColumn(tableName, "_id"),
						qualifiedColumn(tableName, "type"),
						qualifiedColumn(tableName, "dur"),
						qualifiedColumn(tableName, "created"),
						qualifiedColumn(tableName, "pl"),
						qualifiedColumn(BuddyProvider.tableName, "hino"),
						qualifiedColumn(BuddyProvider.tableName, "img"),
						qualifiedColumn(BuddyProvider.tableName, "name"),
						qualifiedColumn(BuddyProvider.tableName, "gender"),
						qualifiedColumn(BuddyProvider.tableName, "status")}
						, sel, null, null, null, sortOrder1);
				localCursor.setNotificationUri(getContext().getContentResolver(), MatchHistoryUris.contentUri);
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
		SQLiteDatabase localSQLiteDatabase;
		int i;
		String str;
		
		localSQLiteDatabase = ChatDbHelper.getInstance(getContext()).getWritableDatabase();
		
		switch (uriMatcher.match(uri)) {
		case NOTES:
			i = localSQLiteDatabase.update(tableName, values, selection, selectionArgs);
			break;

		case NOTES_BY_ID:
			str = uri.getPathSegments().get(1);
			i = localSQLiteDatabase.update(tableName, values, "_id=" + str + ((!TextUtils.isEmpty(selection)) ? " AND (" + selection + ')' : ""), selectionArgs);
			break;

		default:
			throw new IllegalArgumentException(y_2.k("Unknown URI ", uri));
		}
		// Notifies on the passed URI whether or not any row changed.
		getContext().getContentResolver().notifyChange(uri, null);
		return i;
	}

	static {
		// notes_bind is a fixed segment, so it never matches notes/#, which needs a numeric
		// segment after notes.
		uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);
		uriMatcher.addURI("app.telvidex.provider.MatchHistoryPad", "notes", NOTES);
		uriMatcher.addURI("app.telvidex.provider.MatchHistoryPad", "notes_bind", NOTES_BIND_BUDDY);
		uriMatcher.addURI("app.telvidex.provider.MatchHistoryPad", "notes/#", NOTES_BY_ID);
		projectionMap = new HashMap<>();
		projectionMap.put("_id", "_id");
		projectionMap.put("hino", "hino");
		projectionMap.put("name", "name");
		projectionMap.put("img", "img");
		projectionMap.put("gender", "gender");
		projectionMap.put("r", "r");
		projectionMap.put("l", "l");
		projectionMap.put("title", "title");
		projectionMap.put("created", "created");
		projectionMap.put("type", "type");
		projectionMap.put("dur", "dur");
		projectionMap.put("pl", "pl");
	}
}
