/*
 * Tests RecentProvider, whose rows are conversation entries keyed by a numeric hino as _id, both
 * alone and through MessageUris.CONVERSATION_URI. That URI joins each entry with ChatProvider
 * messages and BuddyProvider contacts. All three providers are registered and emptied in setUp, so
 * the join sees only this test's rows.
 */
package app.telvidex.provider;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Application;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import provider.ChatContract;
import provider.MessageUris;
import provider.MessagesUris;

/** Conversation entries in RecentProvider, alone and joined with messages and contacts. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class RecentProviderTest {

	private ContentResolver cr;

	@Before
	public void setUp() {
		Robolectric.setupContentProvider(ChatProvider.class, "app.telvidex.provider.AimPad");
		Robolectric.setupContentProvider(BuddyProvider.class, "app.telvidex.provider.BuddyPad");
		Robolectric.setupContentProvider(RecentProvider.class, "app.telvidex.provider.RecentPad");
		cr = RuntimeEnvironment.getApplication().getContentResolver();
		cr.delete(ChatContract.CONTENT_URI, null, null);
		cr.delete(MessagesUris.CONTENT_URI, null, null);
		cr.delete(MessageUris.CONTENT_URI, null, null);
	}

	/** As ChatDataHelper.updateMessageStatus creates an entry. */
	private void insertEntry(long hino, int myself, long created) {
		ContentValues cv = new ContentValues();
		// The entry's _id is the hino as a number, such as 123, not its hashCode as in the contact
		// table.
		cv.put("_id", hino);
		cv.put("myself", (short) myself);
		cv.put("created", created);
		assertEquals(ContentUris.withAppendedId(MessageUris.CONTENT_URI, hino), cr.insert(MessageUris.CONTENT_URI, cv));
	}

	@Test
	public void conversationJoinGivesEachEntryItsMessageAndContactNewestFirst() {
		ContentValues user = new ContentValues();
		// Contact _id 48690 is "123".hashCode() and its hino is "123"; the message below uses the
		// same 48690 as title, and both belong to entry 123.
		user.put("_id", "123".hashCode());
		user.put("hino", "123");
		user.put("name", "Ann");
		user.put("ut", 99L);
		cr.insert(MessagesUris.CONTENT_URI, user);
		ContentValues note = new ContentValues();
		note.put("title", "123".hashCode());
		note.put("note", "hi");
		note.put("myself", (short) 2);
		note.put("created", 1002L);
		cr.insert(ChatContract.CONTENT_URI, note);
		insertEntry(123, 2, 1002);
		insertEntry(456, 0, 999);

		// Entry 123 (created 1002) comes before 456 (created 999), and 123 gets the message's note
		// and the contact's name and ut.
		Cursor c = cr.query(MessageUris.CONVERSATION_URI, null, null, null, null);
		assertEquals(2, c.getCount());
		c.moveToFirst();
		assertEquals(123, c.getLong(c.getColumnIndexOrThrow("_id")));
		assertEquals("hi", c.getString(c.getColumnIndexOrThrow("note")));
		assertEquals("Ann", c.getString(c.getColumnIndexOrThrow("name")));
		assertEquals(99L, c.getLong(c.getColumnIndexOrThrow("ut")));
		c.moveToNext();
		assertEquals(456, c.getLong(c.getColumnIndexOrThrow("_id")));
		// Entry 456 has neither a message nor a contact, yet it is listed, with null columns from
		// both.
		assertNull(c.getString(c.getColumnIndexOrThrow("note")));
		assertNull(c.getString(c.getColumnIndexOrThrow("name")));
		c.close();
	}

	@Test
	public void entriesAreFoundUpdatedAndDeletedByTheHinoText() {
		insertEntry(123, 0, 1000);
		insertEntry(456, 0, 900);
		ContentValues cv = new ContentValues();
		cv.put("myself", (short) 2);
		cv.put("created", 1001L);
		// The id is bound as the text "123" and still matches the numeric _id 123, changing just
		// that entry.
		assertEquals(1, cr.update(MessageUris.CONTENT_URI, cv, "_id=?", new String[]{"123"}));
		Cursor c = cr.query(MessageUris.CONTENT_URI, new String[]{"created"}, "_id=?", new String[]{"123"}, "created DESC");
		c.moveToFirst();
		assertEquals(1001L, c.getLong(0));
		c.close();
		// Deleting 456 leaves only entry 123, so the full list counts 1.
		assertEquals(1, cr.delete(MessageUris.CONTENT_URI, "_id=?", new String[]{"456"}));
		assertEquals(1, cr.query(MessageUris.CONTENT_URI, null, null, null, null).getCount());
	}
}
