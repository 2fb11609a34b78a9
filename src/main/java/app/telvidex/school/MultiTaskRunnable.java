/*
 * Runnable with seven actions picked by type, each casting target and arg for its own case. Case 0
 * runs the face check on a picked photo and posts CropLaunchRunnable to the UI thread. Case 1
 * records a match time from a loaded list. Case 2 passes prices to the billing intro dialog. Case
 * 3 starts the pulsing match-open view. Cases 4 and 5 forward a location and a new card to
 * MainActivity. Any other type reveals a view with a scale-up animation.
 */
package app.telvidex.school;

import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.net.Uri;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AnimationUtils;

import androidx.appcompat.app.AppCompatActivity;

import app.billing.PhotoUtils;
import app.telvidex.hi.FirstTimeNewUsrActivity;
import app.chat.MatchOpenClickListener;
import app.chat.model.UserSummary;

import com.ezroid.chatroulette.structs.MyLocation;
import com.tencent.qgame.animplayer.AnimView;

import common.customview.MyEditText;

import java.lang.ref.WeakReference;
import java.util.List;

public final class MultiTaskRunnable implements Runnable {
    public final int type;
    public final Object target;
    public final Object arg;

    public MultiTaskRunnable(int i, Object obj, Object obj2) {
        this.type = i;
        this.target = obj;
        this.arg = obj2;
    }

    @Override // java.lang.Runnable
    public final void run() {
        int i = this.type;
        Object obj = this.arg;
        Object obj2 = this.target;
        switch (i) {
            case 0:
                FirstTimeNewUsrActivity.PhotoCallback photoCallback = (FirstTimeNewUsrActivity.PhotoCallback) obj2;
                Uri uri = (Uri) obj;
                FirstTimeNewUsrActivity firstTimeNewUsrActivity = photoCallback.activity;
                // hasFace runs on the thread that runs this runnable; only the crop launch or the
                // toast moves to the UI thread.
                boolean hasFace = PhotoUtils.hasFace(firstTimeNewUsrActivity, uri);
                firstTimeNewUsrActivity.runOnUiThread(new CropLaunchRunnable(photoCallback, hasFace, uri));
                return;
            case 1:
                ShareFriendsActivity.MatchCallback matchCallback = (ShareFriendsActivity.MatchCallback) obj2;
                List list = (List) obj;
                matchCallback.getClass();
                // An empty list stores -2 and a non-empty one stores -1; ShareFriendsResetRunnable
                // also writes -1 before reloading.
                ShareFriendsActivity.setLastMatchTime(matchCallback.activity, list.isEmpty() ? -2L : -1L);
                return;
            case 2:
                BillingNewActivity.IntroBillingDialog introBillingDialog = (BillingNewActivity.IntroBillingDialog) obj2;
                WeakReference<AppCompatActivity> weakReference = BillingNewActivity.activityRef;
                // Any exception from onPricesLoaded, including a wrong list cast, is printed and
                // dropped.
                try {
                    introBillingDialog.onPricesLoaded((List) obj);
                    return;
                } catch (Exception e) {
                    e.printStackTrace();
                    return;
                }
            case 3:
                GotMatchActivity gotMatchActivity = (GotMatchActivity) obj2;
                MyEditText myEditText = (MyEditText) obj;
                AnimView animView = (AnimView) gotMatchActivity.findViewById(R.id.vap_open);
                animView.setVisibility(View.VISIBLE);
                // Both axes scale to 1.2 over 730 ms. A repeat count of -1 repeats without end and
                // repeat mode 2 reverses each pass, so the view pulses between normal size and
                // 1.2.
                ObjectAnimator ofPropertyValuesHolder = ObjectAnimator.ofPropertyValuesHolder(animView, PropertyValuesHolder.ofFloat("scaleX", 1.2f), PropertyValuesHolder.ofFloat("scaleY", 1.2f));
                ofPropertyValuesHolder.setDuration(730L);
                ofPropertyValuesHolder.setInterpolator(new AccelerateDecelerateInterpolator());
                ofPropertyValuesHolder.setRepeatCount(-1);
                ofPropertyValuesHolder.setRepeatMode(2);
                ofPropertyValuesHolder.start();
                // The click listener receives the running animator, the view and the edit text.
                animView.setOnClickListener(new MatchOpenClickListener(gotMatchActivity, ofPropertyValuesHolder, animView, myEditText));
                return;
            case 4:
                MainActivity.onLocationReady((MainActivity) obj2, (MyLocation) obj);
                return;
            case 5:
                MainActivity.addCard((MainActivity) obj2, (UserSummary) obj);
                return;
            default:
                MainActivityInstant mainActivityInstant = (MainActivityInstant) obj2;
                View view = (View) obj;
                int i2 = MainActivityInstant.DEFAULT_POSITION;
                mainActivityInstant.getClass();
                // The view is made visible before the animation starts, so the scale-up can be
                // seen.
                view.setVisibility(View.VISIBLE);
                view.startAnimation(AnimationUtils.loadAnimation(mainActivityInstant, R.anim.scale_up));
                return;
        }
    }
}
