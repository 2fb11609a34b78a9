package profile.ui;

import android.widget.TextView;

import androidx.lifecycle.Observer;
import androidx.lifecycle.MediatorLiveData;
import androidx.lifecycle.MutableLiveData;

import com.velbetro.sayhi.viewhelper.AnimListActivity;
import com.velbetro.sayhi.viewhelper.TenorGifHelper;

/**
 * Modes 0 and 1 cast target to MediatorLiveData and the value to String. Other modes need a TextView target and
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
                final MutableLiveData live = (MediatorLiveData) target;
                live.setValue((String) s);
            }

            case 1 -> {
                final MutableLiveData lv = (MediatorLiveData) target;
                final int kc = TenorGifHelper.GifSearchFragment.initialType;
                // The second array element is always empty.
                lv.postValue(new String[]{(String) s, ""});
            }
            default -> {
                final TextView tv = (TextView) target;
                final int[] cp = (int[]) s;
                final int DEFAULT_VALUE = AnimListActivity.LoadingDialog.DEFAULT_FLAGS;
                // Shows the first value as a percentage of the second.
                if (cp[1] > 0) {
                    tv.setText((cp[0] * 100) / cp[1] + "%");
                }
            }
        }
    }
}
