package provider;

import android.net.Uri;

/**
 * The content URIs of the four local providers (app.telvidex.provider.*). The other contract
 * classes give these same URIs under the names their callers use.
 */
public final class UriConstants {

	/** ChatProvider: chat messages; "notes/#", "notes/title/*" and "notes/page/*" sit under it. */
	public static final Uri CHAT_URI = Uri.parse("content://app.telvidex.provider.AimPad/notes");
	/** BuddyProvider: contacts; "notes/#" sits under it. */
	public static final Uri BUDDY_URI = Uri.parse("content://app.telvidex.provider.BuddyPad/notes");
	/** RecentProvider: one entry per conversation. */
	public static final Uri RECENT_URI = Uri.parse("content://app.telvidex.provider.RecentPad/notes");
	/** RecentProvider: the conversation entries joined with their newest message and contact. */
	public static final Uri CONVERSATION_URI = Uri.parse("content://app.telvidex.provider.RecentPad/notes_bind");
	/** MatchHistoryProvider: matches and calls. */
	public static final Uri MATCH_URI = Uri.parse("content://app.telvidex.provider.MatchHistoryPad/notes");
	/** MatchHistoryProvider: the matches joined with their contact rows. */
	public static final Uri MATCH_LIST_URI = Uri.parse("content://app.telvidex.provider.MatchHistoryPad/notes_bind");

	private UriConstants() {
	}
}
