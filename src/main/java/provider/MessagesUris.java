/*
 * Gives UriConstants.BUDDY_URI, the contacts URI, as CONTENT_URI only.
 */
package provider;

import android.net.Uri;

/** Contacts (BuddyProvider). */
public final class MessagesUris {

	public static final Uri CONTENT_URI = UriConstants.BUDDY_URI;

	private MessagesUris() {
	}
}
