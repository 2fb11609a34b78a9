/*
 * Gives match history queries one content URI, taken from UriConstants.MATCH_URI.
 */
package data;

import android.net.Uri;

import provider.UriConstants;

/** Matches (MatchHistoryProvider). */
public final class MatchHistoryUris {

	public static final Uri contentUri = UriConstants.MATCH_URI;

	private MatchHistoryUris() {
	}
}
