/*
 * Gives UriConstants.RECENT_URI, one entry per conversation, as CONTENT_URI.
 */
package provider;

import android.net.Uri;

/** Conversation entries (RecentProvider). */
public final class SessionsUri {

	public static final Uri CONTENT_URI = UriConstants.RECENT_URI;

	private SessionsUri() {
	}
}
