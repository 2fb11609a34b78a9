/*
 * Applies a successful card-list result on the UI thread. It first shows the self_info view with a
 * profile click listener and a scale-up animation. It then treats a non-null, non-String result as
 * a JSONArray and stores the parsed cards on the activity. When there is at least one card it
 * passes them to prepareCards; otherwise it hides the loading view.
 */
package app.telvidex.school;

import android.view.View;
import android.view.animation.AnimationUtils;

import org.json.JSONArray;

final class LoadResultRunnable implements Runnable {
    final CardLoadCallback callback;
    final Object result;

    LoadResultRunnable(CardLoadCallback callback, Object result) {
        this.callback = callback;
        this.result = result;
    }

    @Override
    public final void run() {
        CardLoadCallback loadCallback = callback;
        Object data;
        try {
            MainActivityInstant instant = loadCallback.instant;
            int defaultPosition = MainActivityInstant.DEFAULT_POSITION;
            View selfInfo = instant.findViewById(R.id.self_info);
            selfInfo.setOnClickListener(new ProfileClickListener(instant));
            selfInfo.setVisibility(View.VISIBLE);
            selfInfo.startAnimation(AnimationUtils.loadAnimation(instant, R.anim.scale_up));
            data = result;
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }
        MainActivityInstant instant = loadCallback.instant;
        try {
            // A String result carries no card list
            if (data != null && !(data instanceof String)) {
                MainActivityInstant.setCards(instant, instant.parseCards((JSONArray) data));
                if (MainActivityInstant.getCards(instant).size() > 0) {
                    // The flag is cleared only when cards arrived, so a later setupCardStack call
                    // can send a fresh request.
                    MainActivityInstant.clearLoadingRequested(instant);
                    MainActivityInstant.prepareCards(instant, MainActivityInstant.getAdapter(instant),
                            MainActivityInstant.getCards(instant));
                } else {
                    MainActivityInstant.hideLoading(instant);
                }
                return;
            }
            MainActivityInstant.hideLoading(instant);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
