/*
 * Tests MatchHistoryProvider under Robolectric together with BuddyProvider, since the match list
 * URI joins matches with contacts and both tables are emptied in setUp. Match rows go to
 * EventUris.CONTENT_URI with a chosen dur. The tests check which dur values the list shows and in
 * which order, how contact columns join in, and update and delete counts selected by dur.
 */
package app.telvidex.provider;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Application;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import provider.EventUris;
import provider.MessagesUris;
import provider.UriConstants;

/** Matches in MatchHistoryProvider, written the way ChatDataHelper.insertContact writes them. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class MatchHistoryProviderTest {

	private ContentResolver cr;

	@Before
	public void setUp() {
		Robolectric.setupContentProvider(BuddyProvider.class, "app.telvidex.provider.BuddyPad");
		Robolectric.setupContentProvider(MatchHistoryProvider.class, "app.telvidex.provider.MatchHistoryPad");
		cr = RuntimeEnvironment.getApplication().getContentResolver();
		cr.delete(MessagesUris.CONTENT_URI, null, null);
		cr.delete(EventUris.CONTENT_URI, null, null);
	}

	private Uri insertMatch(String hino, long created, int dur) {
		ContentValues cv = new ContentValues();
		cv.put("hino", hino);
		cv.put("name", "n" + hino);
		cv.put("created", created);
		cv.put("title", "DE");
		cv.put("l", Boolean.FALSE);
		cv.put("img", "m.jpg");
		cv.put("gender", 0);
		cv.put("r", Boolean.FALSE);
		cv.put("dur", dur);
		cv.put("type", 1);
		cv.put("pl", "{}");
		return cr.insert(EventUris.CONTENT_URI, cv);
	}

	@Test
	public void matchListJoinsContactsDropsUnseenAndSortsByDurThenNewest() {
		ContentValues user = new ContentValues();
		// The contact for "7" gets _id "7".hashCode(), which is 55, and its own img and status.
		user.put("_id", "7".hashCode());
		user.put("hino", "7");
		user.put("img", "u.jpg");
		user.put("status", "{\"s\":1}");
		cr.insert(MessagesUris.CONTENT_URI, user);
		insertMatch("7", 100, 0);
		insertMatch("8", 200, 0);
		insertMatch("9", 300, -1);
		insertMatch("6", 400, -2);

		// Of four matches the one with dur -2 ("6") is left out; the rest come with dur -1 first,
		// then dur 0 with the newer created 200 before 100.
		Cursor c = cr.query(UriConstants.MATCH_LIST_URI, null, null, null, null);
		assertEquals(3, c.getCount());
		c.moveToFirst();
		assertEquals(300, c.getLong(c.getColumnIndexOrThrow("created")));
		c.moveToNext();
		assertEquals(200, c.getLong(c.getColumnIndexOrThrow("created")));
		// "8" has no contact row, yet it is still listed, with null contact columns.
		assertNull(c.getString(c.getColumnIndexOrThrow("status")));
		c.moveToNext();
		assertEquals("7", c.getString(c.getColumnIndexOrThrow("hino")));
		// The img column comes from the contact (u.jpg), not from the match row's m.jpg.
		assertEquals("u.jpg", c.getString(c.getColumnIndexOrThrow("img")));
		assertEquals("{\"s\":1}", c.getString(c.getColumnIndexOrThrow("status")));
		c.close();
	}

	@Test
	public void durationUpdatesAndUnseenDeletesCountTheirRows() {
		// Three rows: "7" with dur -1, "8" with dur -1 and "8" with dur -2.
		Uri row = insertMatch("7", 100, -1);
		insertMatch("8", 200, -1);
		insertMatch("8", 300, -2);
		assertEquals(ContentUris.withAppendedId(EventUris.CONTENT_URI, ContentUris.parseId(row)), row);
		ContentValues cv = new ContentValues();
		cv.put("dur", 0);
		assertEquals(1, cr.update(EventUris.CONTENT_URI, cv, "_id=" + ContentUris.parseId(row), null));
		// After the first update only the -1 row of "8" still has dur -1, so exactly one row
		// changes.
		assertEquals(1, cr.update(EventUris.CONTENT_URI, cv, "dur=-1", null));
		// "8" has two rows, and excluding dur -2 leaves one.
		assertEquals(1, cr.query(EventUris.CONTENT_URI, null, "hino=? and dur!=-2", new String[]{"8"}, "_id ASC").getCount());
		assertEquals(1, cr.delete(EventUris.CONTENT_URI, "hino=? and dur=-2", new String[]{"8"}));
		Cursor c = cr.query(EventUris.CONTENT_URI, new String[]{"hino"}, null, null, null);
		assertEquals(2, c.getCount());
		c.moveToFirst();
		// With no sort order, "8" (created 200) comes before "7" (created 100).
		assertEquals("8", c.getString(0));
		c.close();
	}
}
