package app.message;

import callback.ResultCallback;

/**
 * Callback of MatchFragment's unmatch dialog. Kind 0 (the only kind in use): a confirmation
 * (result 0) sends the unlink request for the user id.
 */
public final class RuleWriter implements ResultCallback {
    public final int kind;
    public final MatchFragment.MatchAdapter adapter;
    public final String userId;

    public RuleWriter(int kind, MatchFragment.MatchAdapter adapter, String userId) {
        this.kind = kind;
        this.adapter = adapter;
        this.userId = userId;
    }

    @Override
    public final void onResult(int result, Object data) {
        MatchFragment.MatchAdapter.deleteMatchRemote(adapter, userId, result);
    }
}
