package provider;

import android.net.Uri;

/** Conversation entries (RecentProvider), alone and joined with messages and contacts. */
public final class MessageUris {

	public static final Uri CONTENT_URI = UriConstants.RECENT_URI;
	public static final Uri CONVERSATION_URI = UriConstants.CONVERSATION_URI;

	private MessageUris() {
	}
}
