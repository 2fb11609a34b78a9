/*
 * Exposes UriConstants.MATCH_URI under this contract; the private constructor prevents instances.
 */
package app.chat;

import android.net.Uri;

import provider.UriConstants;

/** Matches (MatchHistoryProvider). */
public final class DurationContract {

	public static final Uri CONTENT_URI = UriConstants.MATCH_URI;

	private DurationContract() {
	}
}
