/*
 * Applies a search result on the UI thread. A null or String result redraws the unchanged list and
 * hides save; any other result is cast to ArrayList<String> and passed to updateSchools.
 */
package app.telvidex.school;

import android.view.View;

import java.util.ArrayList;

final class ResultRunnable implements Runnable {
    final ResultListener listener;
    final Object result;

    ResultRunnable(ResultListener listener, Object result) {
        this.listener = listener;
        this.result = result;
    }

    @SuppressWarnings("unchecked")
    @Override
    public final void run() {
        Object result = this.result;
        ResultListener resultListener = this.listener;
        try {
            if (result == null || result instanceof String) {
                AddSchoolActivity schoolActivity = resultListener.activity;
                AddSchoolActivity.getAdapter(schoolActivity).notifyDataSetChanged();
                schoolActivity.findViewById(R.id.tv_save).setVisibility(View.GONE);
                return;
            }
            ArrayList<String> iis = (ArrayList<String>) result;
            resultListener.activity.updateSchools(iis);
            // Clearing the pending flag only here lets another search start after a non-empty
            // result.
            if (iis.size() > 0) {
                AddSchoolActivity.clearSearchPending(resultListener.activity);
            }
        } catch (Exception ex) {
            // A failed cast is caught and logged, leaving the list as it was.
            ex.printStackTrace();
        }
    }
}
