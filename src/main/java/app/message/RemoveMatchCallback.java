/*
 * Adapts ResultCallback to a single static call: every result code, with the stored adapter and
 * id, goes to WhoLikeMeFragment.MatchAdapter.removeMatchRecord, and data is ignored.
 */
package app.message;

import callback.ResultCallback;

/**
 * onResult casts target and argument to WhoLikeMeFragment.MatchAdapter and String.
 */
public final class RemoveMatchCallback implements ResultCallback
{
    public final java.lang.Object target;
    public final java.lang.Object argument;

    public RemoveMatchCallback(Object target, Object argument) {
        this.target = target;
        this.argument = argument;
    }

    @Override
    public final void onResult(int result, java.lang.Object data) {
        WhoLikeMeFragment.MatchAdapter.removeMatchRecord((WhoLikeMeFragment.MatchAdapter) target, (String) argument, result);
    }
}
