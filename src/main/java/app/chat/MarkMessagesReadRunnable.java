/*
 * Runnable for two activities chosen by mode. Mode 0 asks an EditActivity to show its exit dialog.
 * Any other mode updates the stored chats and messages through the content resolver, on whatever
 * thread runs it.
 */
package app.chat;

import android.content.ContentValues;

import app.telvidex.school.EditActivity;
import app.telvidex.school.MessageActivity;
import provider.ChatContract;
import provider.MessageUris;

import com.velbetro.sayhi.SwipeActionBarActivity;

public final class MarkMessagesReadRunnable implements Runnable {

	private final SwipeActionBarActivity context;
	private final int mode;

	public MarkMessagesReadRunnable(SwipeActionBarActivity context, int mode) {
		this.mode = mode;
		this.context = context;
	}

	@Override
	public final void run() {
		switch (mode) {
		case 0:
			EditActivity.callShowExitDialog((EditActivity) context);
			break;
		default:
			final MessageActivity a = (MessageActivity) context;
			final int i = MessageActivity.NO_FLAGS;
			a.getClass();
			ContentValues cv = new ContentValues();
			// Sets myself to 2 on every row where it is below 2, first in the chat table and then
			// in the message table. Rows already at 2 or above are left untouched.
			cv.put("myself", (short) 2);
			a.getContentResolver().update(ChatContract.CONTENT_URI, cv,
					"myself<2",
					null);
			cv.clear();
			cv.put("myself", (short) 2);
			a.getContentResolver()
					.update(MessageUris.CONTENT_URI, cv,
							"myself<2", null);
			break;
		}
	}
}
