/*
 * Exposes the same chat Uri as ChatContract and cannot be instantiated.
 */
package provider;

import android.net.Uri;

/** Chat messages (ChatProvider). */
public final class ChatDataContentProvider {

	public static final Uri CONTENT_URI = UriConstants.CHAT_URI;

	private ChatDataContentProvider() {
	}
}
