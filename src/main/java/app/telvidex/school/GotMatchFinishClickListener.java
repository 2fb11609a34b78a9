/*
 * Closes the match screen by finishing the held activity when the view is clicked.
 */
package app.telvidex.school;

import android.view.View;

final class GotMatchFinishClickListener implements View.OnClickListener {
    final GotMatchActivity activity;
    GotMatchFinishClickListener(GotMatchActivity c){
        activity = c;
    }
    @Override
    public void onClick(View view) {
        activity.finish();
    }
}
