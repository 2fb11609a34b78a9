package app.provider;

import android.net.Uri;

import provider.UriConstants;

/** Matches (MatchHistoryProvider). */
public final class MessageTable {

	public static final Uri CONTENT_URI = UriConstants.MATCH_URI;

	private MessageTable() {
	}
}
