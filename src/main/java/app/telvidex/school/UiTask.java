/*
 * Runs one of four jobs chosen by kind, casting first and second to the types that job expects.
 * Kind 0 sets up the first-use guide on a view. Kind 1 loads the push image with Glide and shows a
 * notification. Kind 2 shows a progress dialog and starts a Graph request. Any other kind makes a
 * view visible and plays a scale-up animation.
 */
package app.telvidex.school;

import android.graphics.Bitmap;
import android.view.View;
import android.view.animation.AnimationUtils;

import com.facebook.GraphRequest;

import app.account.ChatDataHelper;
import app.account.ChatMessageUtils;
import app.account.NotificationHelper;
import app.push.PushMessage;

public final class UiTask implements Runnable {
    public final Object second;
    public final Object first;
    public final int kind;

    public UiTask(int kind, Object first, Object second) {
        this.kind = kind;
        this.first = first;
        this.second = second;
    }

    @Override
    public final void run() {
        int kind = this.kind;
        Object second = this.second;
        Object first = this.first;
        switch (kind) {
            case 0:
                CardLoadRunnable cardLoadRunnable = (CardLoadRunnable) first;
                View view = (View) second;
                // first is a CardLoadRunnable, and its activity field is the tourist screen the
                // guide is attached to.
                TouristMainActivity.setupFirstUseGuide(cardLoadRunnable.activity, view);
                return;
            case 1:
                AHAFirebaseMessagingService service = (AHAFirebaseMessagingService) first;
                PushMessage message = (PushMessage) second;
                int defaultValue = AHAFirebaseMessagingService.DEFAULT_VALUE;
                Bitmap bitmap = null;
                try {
                    // submit().get() blocks until the bitmap loads, and Glide rejects this call on
                    // the main thread, so kind 1 must run on a background thread.
                    bitmap = (Bitmap) ((com.bumptech.glide.RequestBuilder) com.bumptech.glide.Glide.with(service).asBitmap()
                            .load(ChatMessageUtils.resolveIconPath(message.getImage())).centerCrop()).submit().get();
                } catch (Exception e) {
                    // Any load failure leaves bitmap null, and the notification is still shown
                    // with title and body.
                    e.printStackTrace();
                }
                NotificationHelper.showPlainNotification(service, message.getTitle(), message.getBody(), bitmap);
                return;
            case 2:
                FirstTimeLoginActivity firstTimeLoginActivity = (FirstTimeLoginActivity) first;
                GraphRequest graphRequest = (GraphRequest) second;
                int loginDefault = FirstTimeLoginActivity.DEFAULT_VALUE;
                ChatDataHelper.showProgress(firstTimeLoginActivity, R.string.please_wait);
                // executeAsync returns at once. The progress dialog stays up until something
                // dismisses it after the response arrives.
                graphRequest.executeAsync();

                return;
            default:
                TouristMainActivity touristMainActivity = (TouristMainActivity) first;
                View animatedView = (View) second;
                // The view becomes visible before its scale-up animation
                // starts.
                animatedView.setVisibility(View.VISIBLE);
                animatedView.startAnimation(AnimationUtils.loadAnimation(touristMainActivity, R.anim.scale_up));
                return;
        }
    }
}
