/*
 * Closes the screen that holds a fragment: each click asks the fragment for its activity at that
 * moment and finishes it.
 */
package handlers;

import android.app.Activity;
import android.view.View;

import androidx.fragment.app.Fragment;

/**
 * A tap on the GIF viewer's background (kind 2) closes the viewer.
 */
public final class RootClickListener implements View.OnClickListener {
    public final Fragment fragment;
    public final int kind;

    public RootClickListener(Fragment fragment, int kind) {
        this.fragment = fragment;
        this.kind = kind;
    }

    @Override
    public void onClick(View v) {
        final Activity activity = fragment.getActivity();
        // getActivity is null while the fragment is not attached, and the click then does nothing.
        if (activity != null) {
            activity.finish();
        }
    }
}
