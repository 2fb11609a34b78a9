/*
 * Wraps one target object for three different roles, and the runtime type of target must suit the
 * role in use. As a Task Continuation, then() copies the finished task's result or exception into
 * a TaskCompletionSource. As a ResultCallback, onResult shows a toast through a GifEncoderDialog.
 * As MatchAdapter's listener, the adapter casts target back to MatchFragment to page in older
 * matches.
 */
package app.message;

import android.graphics.Canvas;
import android.os.Bundle;

import androidx.fragment.app.FragmentActivity;

import com.google.android.gms.tasks.Continuation;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;
import com.google.android.material.navigation.NavigationView;
import com.velbetro.sayhi.viewhelper.AnimListActivity;

import app.gif.ToastRunnable;
import callback.ResultCallback;

public final class ForwardCallback implements MatchFragment.MatchAdapter.OnLastItemBoundListener, Continuation, ResultCallback
{
    public final java.lang.Object target;

    public ForwardCallback(Object target) {
        this.target = target;
    }

    @Override
    public final Object then(Task task) {
        TaskCompletionSource target = ((TaskCompletionSource) ForwardCallback.this.target);
        if (task.isSuccessful()) {
            target.trySetResult(task.getResult());
        } else if (task.getException() != null) {
            target.trySetException(task.getException());
        }
        return null;
    }

    @Override
    public final void onResult(int result, Object data) {
        AnimListActivity.GifEncoderDialog dialog = (AnimListActivity.GifEncoderDialog) target;
        int i = AnimListActivity.GifEncoderDialog.DEFAULT_FLAGS;
        FragmentActivity activity = dialog.getActivity();
        // The toast is posted to the UI thread through runOnUiThread. Nothing is shown once
        // dialog.getActivity() returns null.
        if (activity != null) {
            activity.runOnUiThread(new ToastRunnable(dialog, result, activity));
        }
    }
}
