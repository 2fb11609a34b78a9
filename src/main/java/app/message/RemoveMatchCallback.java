package app.message;

import callback.ResultCallback;
import runtime.WorkContext;
import sync.ProgressHost;
import worker.ContextWorker;

/**
 * compute() casts target and argument to ContextWorker and WorkContext, while onResult casts them
 * to MatchAdapter and String. Only the method that fits the stored types may be called.
 */
public final class RemoveMatchCallback implements ResultCallback, ProgressHost.ProgressListener
{
    public final java.lang.Object target;
    public final java.lang.Object argument;

    public RemoveMatchCallback(Object target, Object argument) {
        this.target = target;
        this.argument = argument;
    }

    @Override
    public final java.lang.Object compute() {
        return ContextWorker.computeNext((ContextWorker) target, (WorkContext) argument);
    }

    @Override
    public final void onResult(int result, java.lang.Object data) {
        WhoLikeMeFragment.MatchAdapter.removeMatchRecord((WhoLikeMeFragment.MatchAdapter) target, (String) argument, result);
    }
}
