/*
 * Tests BuddyProvider through a ContentResolver under Robolectric, with contact rows keyed by the
 * hashCode of their hino text. setUp deletes every row, so each test starts empty. The insert
 * helper writes a full row and checks the returned URI; the tests then check positional reads,
 * update and delete counts, and rejected input.
 */
package app.telvidex.provider;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import android.app.Application;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.SQLException;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import provider.MessagesUris;

/** Contacts in BuddyProvider, written and read the way ChatDataHelper does. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class BuddyProviderTest {

	/**
	 * Reads below go by position in this array: 1 is gender, 2 name, 4 ut, 5 status, 6 nn and 8 c,
	 * so reordering it breaks them.
	 */
	private static final String[] CONTACT = {"img", "gender", "name", "ls", "ut", "status", "nn", "pt", "c"};

	private ContentResolver cr;

	@Before
	public void setUp() {
		Robolectric.setupContentProvider(BuddyProvider.class, "app.telvidex.provider.BuddyPad");
		cr = RuntimeEnvironment.getApplication().getContentResolver();
		cr.delete(MessagesUris.CONTENT_URI, null, null);
	}

	private void insert(String hino, String name) {
		ContentValues cv = new ContentValues();
		// The caller supplies _id as hino.hashCode(): "555" gives 52629 and "444" gives 51636.
		cv.put("_id", hino.hashCode());
		cv.put("hino", hino);
		cv.put("name", name);
		cv.put("gender", 1);
		cv.put("img", "a.jpg");
		cv.put("status", "{\"bir\":1990}");
		cv.put("ls", 77L);
		cv.put("nn", 5L);
		cv.put("ut", 1234567890123L);
		cv.put("pt", 3L);
		cv.put("c", "DE");
		// The provider must keep the supplied _id, since the returned URI is CONTENT_URI with that
		// same hashCode appended.
		assertEquals(ContentUris.withAppendedId(MessagesUris.CONTENT_URI, hino.hashCode()), cr.insert(MessagesUris.CONTENT_URI, cv));
	}

	@Test
	public void contactRowReadsBackByPositionAndListIsOrderedByName() {
		insert("555", "Zoe");
		insert("444", "Ann");
		Cursor c = cr.query(MessagesUris.CONTENT_URI, CONTACT, "_id=" + "555".hashCode(), null, "name ASC");
		c.moveToFirst();
		assertEquals("Zoe", c.getString(2));
		assertEquals(1, c.getInt(1));
		assertEquals(1234567890123L, c.getLong(4));
		assertEquals("{\"bir\":1990}", c.getString(5));
		assertEquals(5L, c.getLong(6));
		assertEquals("DE", c.getString(8));
		c.close();
		// No sort order is given here; Ann ("444"), inserted second, comes first, and she is first
		// both by name and by _id (51636 against 52629).
		c = cr.query(MessagesUris.CONTENT_URI, new String[]{"hino"}, null, null, null);
		c.moveToFirst();
		assertEquals("444", c.getString(0));
		c.close();
	}

	@Test
	public void updateAndDeleteCountTheSelectedRows() {
		insert("555", "Zoe");
		insert("444", "Ann");
		ContentValues cv = new ContentValues();
		cv.put("img", "b.jpg");
		assertEquals(1, cr.update(MessagesUris.CONTENT_URI, cv, "hino=?", new String[]{"555"}));
		// On an item URI the selection is combined with the id, and Ann's row has no name Zoe, so
		// the count is 0.
		assertEquals(0, cr.update(ContentUris.withAppendedId(MessagesUris.CONTENT_URI, "444".hashCode()), cv, "name=?", new String[]{"Zoe"}));
		assertEquals(1, cr.delete(ContentUris.withAppendedId(MessagesUris.CONTENT_URI, "444".hashCode()), null, null));
		Cursor c = cr.query(MessagesUris.CONTENT_URI, new String[]{"hino", "img"}, null, null, null);
		assertEquals(1, c.getCount());
		c.moveToFirst();
		assertEquals("b.jpg", c.getString(1));
		c.close();
	}

	@Test
	public void emptyInsertsAndUnmappedColumnsAreRejected() {
		// An insert with no values at all throws SQLException instead of adding a row.
		assertThrows(SQLException.class, () -> cr.insert(MessagesUris.CONTENT_URI, new ContentValues()));
		assertThrows(IllegalArgumentException.class, () -> cr.query(MessagesUris.CONTENT_URI, new String[]{"note"}, null, null, null));
	}
}
