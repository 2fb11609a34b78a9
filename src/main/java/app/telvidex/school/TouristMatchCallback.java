/*
 * Result callback that, on code 0, posts a CardLoadRunnable to the tourist activity's UI thread
 * with the adapter, card list and refresh flag captured at construction. Other codes do nothing.
 */
package app.telvidex.school;

import java.util.List;

import callback.ResultCallback;

public final class TouristMatchCallback implements ResultCallback {
    public final TouristMainActivity activity;
    public final TouristMainActivity.CardAdapter adapter;
    public final List cards;
    public final boolean refresh;

    public TouristMatchCallback(TouristMainActivity touristMainActivity, TouristMainActivity.CardAdapter cardAdapter, List list, boolean z) {
        this.activity = touristMainActivity;
        this.adapter = cardAdapter;
        this.cards = list;
        this.refresh = z;
    }

    @Override // callback.ResultCallback
    public final void onResult(int i, Object obj) {
        TouristMainActivity touristMainActivity = this.activity;
        touristMainActivity.getClass();
        if (i == 0) {
            // The list is the same reference given to the constructor, so changes made to it
            // before this point are seen by the runnable.
            touristMainActivity.runOnUiThread(new CardLoadRunnable(touristMainActivity, this.adapter, this.cards, this.refresh));
        }
    }
}
