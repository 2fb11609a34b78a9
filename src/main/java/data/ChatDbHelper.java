package data;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import app.telvidex.provider.BuddyProvider;
import app.telvidex.provider.ChatProvider;
import app.telvidex.provider.MatchHistoryProvider;
import app.telvidex.provider.RecentProvider;

/**
 * The one local database behind the four providers. Each provider keeps its table name in a static
 * field, suffixed with the account by TrackingInstant.useAccountTables, so the tables are created
 * under the names those fields hold when createTables runs.
 */
public final class ChatDbHelper extends SQLiteOpenHelper {

	private static final String DB_NAME = "chat.db";
	private static final int DB_VERSION = 1;

	private static ChatDbHelper instance;

	private ChatDbHelper(Context context) {
		super(context, DB_NAME, null, DB_VERSION);
	}

	public static synchronized ChatDbHelper getInstance(Context context) {
		if (instance == null) {
			instance = new ChatDbHelper(context.getApplicationContext());
		}
		return instance;
	}

	/** Creates the current account's four tables, leaving those that already exist. */
	public static void createTables(SQLiteDatabase db) {
		// Messages: title is the peer's hino.hashCode(), myself the message state, created its time.
		db.execSQL("CREATE TABLE IF NOT EXISTS " + ChatProvider.tableName + " (_id INTEGER PRIMARY KEY AUTOINCREMENT,"
				+ " title INTEGER, note TEXT, myself INTEGER, created INTEGER, tm TEXT, ex TEXT)");
		// Contacts: _id is the hino.hashCode(), status the user's extras JSON.
		db.execSQL("CREATE TABLE IF NOT EXISTS " + BuddyProvider.tableName + " (_id INTEGER PRIMARY KEY,"
				+ " hino TEXT, name TEXT, gender INTEGER, img TEXT, ls INTEGER, nn INTEGER, ut INTEGER, pt INTEGER,"
				+ " status TEXT, c TEXT)");
		// Conversations: _id is the peer's hino as a number; myself and created copy its newest message.
		db.execSQL("CREATE TABLE IF NOT EXISTS " + RecentProvider.tableName + " (_id INTEGER PRIMARY KEY,"
				+ " myself INTEGER, created INTEGER)");
		// Matches and calls: dur is the state (-2 unseen, -1 pending), r and l are flags.
		db.execSQL("CREATE TABLE IF NOT EXISTS " + MatchHistoryProvider.tableName + " (_id INTEGER PRIMARY KEY AUTOINCREMENT,"
				+ " hino TEXT, name TEXT, img TEXT, gender INTEGER, r INTEGER, l INTEGER, title TEXT, created INTEGER,"
				+ " type INTEGER, dur INTEGER, pl TEXT)");
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		createTables(db);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Only version 1 exists.
	}
}
