/*
 * Click listener that, on each click, passes the held candle activity and the flag false to
 * ActivityFinisher.finish.
 */
package profile.ui;

import android.view.View;

import com.velbetro.sayhi.profile.BirthdayCandleActivity;

import app.billing.ActivityFinisher;

public final class CandleToggleListener implements View.OnClickListener {
    public final BirthdayCandleActivity activity;

    public CandleToggleListener(BirthdayCandleActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        final BirthdayCandleActivity a = activity;
        ActivityFinisher.finish(a, false);
    }
}
