package app.provider;

import android.net.Uri;

import provider.UriConstants;

/** Matches joined with their contacts (MatchHistoryProvider). */
public final class MatchesUris {

	public static final Uri CONTENT_URI = UriConstants.MATCH_LIST_URI;

	private MatchesUris() {
	}
}
