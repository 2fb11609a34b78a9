/*
 * Holds UriConstants.MATCH_URI as CONTENT_URI; no instances can be made.
 */
package provider;

import android.net.Uri;

/** Matches (MatchHistoryProvider). */
public final class MatchTable {

	public static final Uri CONTENT_URI = UriConstants.MATCH_URI;

	private MatchTable() {
	}
}
