/*
 * Tests ChatProvider through a ContentResolver under Robolectric, storing each message's peer in
 * title as the hashCode of the peer's text, so "1001" becomes 1507424. Inserts go to the list URI,
 * while title/<hash> and page/<hash> paths query one peer's rows. The tests check the cap on the
 * title query, how selections combine with a path, update and delete counts, and which URIs are
 * refused.
 */
package app.telvidex.provider;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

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

import provider.ChatContract;

/** Messages in ChatProvider, written the way ChatDataHelper writes them. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ChatProviderTest {

	private ContentResolver cr;

	@Before
	public void setUp() {
		Robolectric.setupContentProvider(ChatProvider.class, "app.telvidex.provider.AimPad");
		cr = RuntimeEnvironment.getApplication().getContentResolver();
		cr.delete(ChatContract.CONTENT_URI, null, null);
	}

	private Uri insert(String peer, String note, int myself, long created) {
		ContentValues cv = new ContentValues();
		cv.put("title", peer.hashCode());
		cv.put("note", note);
		cv.put("myself", (short) myself);
		cv.put("created", created);
		return cr.insert(ChatContract.CONTENT_URI, cv);
	}

	@Test
	public void titleQueryReturnsThePeersLatest300MessagesOldestFirst() {
		// 301 rows for one peer, m0 to m300 with created 1000 to 1300: one more than the title
		// query returns.
		for (int i = 0; i < 301; i++) {
			insert("1001", "m" + i, 2, 1000 + i);
		}
		// A row of another peer, which must not be counted in the peer's result.
		insert("2002", "other", 2, 5000);
		Cursor c = cr.query(ChatContract.CONTENT_URI.buildUpon().appendPath("title").appendPath(String.valueOf("1001".hashCode())).build(), null, null, null, null);
		assertEquals(300, c.getCount());
		c.moveToFirst();
		// m0, the oldest, is the one dropped: the query keeps the newest 300 (m1 to m300) and
		// lists them oldest first, ending at created 1300.
		assertEquals("m1", c.getString(c.getColumnIndexOrThrow("note")));
		c.moveToLast();
		assertEquals("m300", c.getString(c.getColumnIndexOrThrow("note")));
		assertEquals(1300, c.getLong(c.getColumnIndexOrThrow("created")));
		c.close();
	}

	@Test
	public void pageQueryKeepsThePeersRowsThatMatchTheSelection() {
		insert("1001", "a", 0, 1);
		insert("1001", "b", 2, 2);
		insert("1001", "c", 0, 3);
		insert("2002", "d", 0, 4);
		// The path limits rows to peer 1001 and myself=0 is added to it: "b" fails the selection
		// and "d" the peer, leaving "a" before "c".
		Cursor c = cr.query(Uri.withAppendedPath(ChatContract.CONTENT_URI, "page/" + "1001".hashCode()), new String[]{"note"}, "myself=0", null, null);
		assertEquals(2, c.getCount());
		c.moveToFirst();
		assertEquals("a", c.getString(0));
		c.moveToNext();
		assertEquals("c", c.getString(0));
		c.close();
	}

	@Test
	public void updateAndDeleteCountTheSelectedRows() {
		Uri first = insert("1001", "a", 0, 1);
		insert("1001", "b", 1, 2);
		insert("2002", "c", 0, 3);
		assertEquals(ContentUris.withAppendedId(ChatContract.CONTENT_URI, ContentUris.parseId(first)), first);
		// markRecipientRead: state 2 on the peer's rows below 2
		ContentValues read = new ContentValues();
		read.put("myself", (short) 2);
		// Rows a (myself 0) and b (myself 1) are both below 2, while c belongs to another peer, so
		// 2 rows change.
		assertEquals(2, cr.update(ChatContract.CONTENT_URI, read, "title=" + "1001".hashCode() + " AND myself<2", null));
		ContentValues tag = new ContentValues();
		tag.put("tm", "t1");
		// The item URI's id is combined with the selection, and row a now has myself 2, so nothing
		// matches.
		assertEquals(0, cr.update(first, tag, "myself=0", null));
		assertEquals(1, cr.update(first, tag, null, null));
		Cursor c = cr.query(first, new String[]{"tm", "myself"}, null, null, null);
		c.moveToFirst();
		assertEquals("t1", c.getString(0));
		assertEquals(2, c.getInt(1));
		c.close();
		assertEquals(1, cr.delete(first, null, null));
		// Once a is deleted only b is left for peer 1001; c, of the other peer, remains, which the
		// final count of 1 confirms.
		assertEquals(1, cr.delete(ChatContract.CONTENT_URI, "title=" + "1001".hashCode(), null));
		assertEquals(1, cr.query(ChatContract.CONTENT_URI, null, null, null, null).getCount());
	}

	@Test
	public void onlyTheListUriTakesInsertsAndUnknownUrisThrow() {
		Uri title = Uri.withAppendedPath(ChatContract.CONTENT_URI, "title/1");
		assertThrows(IllegalArgumentException.class, () -> cr.insert(title, new ContentValues()));
		assertThrows(IllegalArgumentException.class, () -> cr.query(Uri.withAppendedPath(ChatContract.CONTENT_URI, "x/y"), null, null, null, null));
		// "note" is the null-column hack, so empty values still give a row
		Uri empty = cr.insert(ChatContract.CONTENT_URI, new ContentValues());
		// The item URI returned for the empty insert finds exactly that one row.
		assertEquals(1, cr.query(empty, null, null, null, null).getCount());
	}
}
