/*
 * On each click, asks MainActivityInstant to show its login dialog on the WhoLikeMeFragment's host
 * activity; the fragment is held only to reach that activity.
 */
package app.message;

import android.view.View;

import app.telvidex.school.MainActivityInstant;

public final class InstantButtonListener implements View.OnClickListener {
    public final WhoLikeMeFragment fragment;

    public InstantButtonListener(WhoLikeMeFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View v) {
        int i = WhoLikeMeFragment.NONE;
        MainActivityInstant.showLoginDialog(fragment.getActivity());
    }
}
