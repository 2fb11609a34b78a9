/*
 * Defers a TenorGifFragment.shareFile call with the fragment, host activity and file name given at
 * construction. The activity arrives as a FragmentActivity and is stored as its Activity
 * supertype, which is what shareFile receives.
 */
package app.gif;

import androidx.fragment.app.FragmentActivity;

import com.velbetro.sayhi.viewhelper.TenorGifViewActivity;

public final class OpenRunnable implements Runnable {
    public final TenorGifViewActivity.TenorGifFragment activity;
    public final android.app.Activity context;
    public final String name;

    public OpenRunnable(
            TenorGifViewActivity.TenorGifFragment activity,
            final FragmentActivity context,
            final String name) {
        this.activity = activity;
        this.context = context;
        this.name = name;
    }

    @Override
    public void run() {
        TenorGifViewActivity.TenorGifFragment.shareFile(activity, context, name);
    }
}
