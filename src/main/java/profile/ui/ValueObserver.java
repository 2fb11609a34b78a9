package profile.ui;

import android.widget.TextView;

import androidx.lifecycle.Observer;
import androidx.lifecycle.t_2;
import androidx.lifecycle.v_2;

import com.velbetro.sayhi.profile.BirthdayCandleActivity;
import com.velbetro.sayhi.viewhelper.AnimListActivity;
import com.velbetro.sayhi.viewhelper.TenorGifHelper;

/**
 * Modes 0 and 1 cast target to t_2 and the value to String. Other modes need a TextView target and
 * an int[] value.
 */
public final class ValueObserver implements Observer<Object> {

    public final Object target;
    public final int mode;

    public ValueObserver( Object target, int mode) {
        this.mode = mode;
        this.target = target;
    }

    @Override
    public final void onChanged(final Object s) {
        switch (mode) {
            case 0 -> {
                final v_2 live = (t_2) target;
                final int code = BirthdayCandleActivity.DEFAULT_CODE;
                live.o((String) s);
            }

            case 1 -> {
                final v_2 lv = (t_2) target;
                final int kc = TenorGifHelper.GifSearchFragment.initialType;
                // The second array element is always empty.
                lv.m(new String[]{(String) s, ""});
            }
            default -> {
                final TextView tv = (TextView) target;
                final int[] cp = (int[]) s;
                final int DEFAULT_VALUE = AnimListActivity.LoadAnimDialog.DEFAULT_VALUE;
                // Shows the first value as a percentage of the second.
                if (cp[1] > 0) {
                    tv.setText((cp[0] * 100) / cp[1] + "%");
                }
            }
        }
    }
}
