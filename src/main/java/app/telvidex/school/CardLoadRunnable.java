/*
 * Runs when a batch of user cards has loaded: hides the loading indicator, appends the new users
 * to the adapter's photo list while skipping ones already there, and for a refresh batch sets the
 * card stack's swipe method to None and gives the adapter a new load listener.
 */
package app.telvidex.school;

import app.chat.ActionCallback;
import app.chat.model.UserSummary;
import java.util.ArrayList;
import java.util.List;

final class CardLoadRunnable implements Runnable {
    final TouristMainActivity activity;
    final TouristMainActivity.CardAdapter holder;
    final List items;
    final boolean refresh;

    CardLoadRunnable(TouristMainActivity activity, TouristMainActivity.CardAdapter holder, List items, boolean refresh) {
        this.activity = activity;
        this.holder = holder;
        this.items = items;
        this.refresh = refresh;
    }

    @Override
    public final void run() {
        TouristMainActivity activity = this.activity;
        // The loading indicator is hidden before the null check, so it goes away even when the
        // batch is null.
        TouristMainActivity.hideLoading(activity);
        TouristMainActivity.CardAdapter holder = this.holder;
        holder.getClass();
        List items = this.items;
        if (items != null) {
            items.size();
            ArrayList photos = holder.photos;
            photos.size();
            photos.size();
            List items2 = this.items;
            ArrayList target = photos;
            // contains() relies on UserSummary equality, so merging [A, B] into a list holding [B]
            // leaves [B, A].
            for (UserSummary user : (List<UserSummary>) items2) {
                if (!target.contains(user)) {
                    target.add(user);
                }
            }
            holder.notifyDataSetChanged();
            photos.size();
        }
        // A refresh batch reaches this step even when items is null.
        if (this.refresh) {
            TouristMainActivity.getCardLayoutManager(activity).setSwipeableMethod(com.yuyakaido.android.cardstackview.SwipeableMethod.None);
            holder.setLoadListener(new ActionCallback(0, this, holder));
        }
    }
}
