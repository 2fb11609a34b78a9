package provider;

import android.net.Uri;

/** Matches joined with their contacts (MatchHistoryProvider). */
public final class MatchUris {

	public static final Uri CONTENT_URI = UriConstants.MATCH_LIST_URI;

	private MatchUris() {
	}
}
