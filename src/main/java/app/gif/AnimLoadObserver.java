package app.gif;

import android.app.Activity;
import android.content.Intent;

import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.Observer;

import app.billing.ActivityFinisher;

import com.velbetro.sayhi.viewhelper.AnimListActivity;

/**
 * Watches a stamp pack's download for LoadingDialog. A null value means not loaded yet. Once the
 * pack is there the dialog closes; in AnimListActivity the list itself shows the pack. Elsewhere
 * (the pack catalogue) gif true opens the pack's list (dt = package, dt2 = title), and gif false
 * returns the package to the screen that asked for a pack (result OK, dt = package) and closes.
 */
public final class AnimLoadObserver implements Observer {
    public final AnimListActivity.LoadingDialog dialog;
    public final boolean gif;
    public final String packageName;
    public final String name;

    public AnimLoadObserver(AnimListActivity.LoadingDialog dialog, boolean gif, String packageName, String name) {
        this.dialog = dialog;
        this.gif = gif;
        this.packageName = packageName;
        this.name = name;
    }

    @Override
    public void onChanged(Object loader) {
        if (loader == null) {
            return;
        }
        final FragmentActivity activity = dialog.getActivity();
        dialog.dismissAllowingStateLoss();
        if (activity == null || activity instanceof AnimListActivity) {
            return;
        }
        if (gif) {
            final Intent intent = new Intent(activity, AnimListActivity.class);
            intent.putExtra("app.him.dt", packageName);
            intent.putExtra("app.him.dt2", name);
            activity.startActivity(intent);
            ActivityFinisher.afterStart(activity);
        } else {
            activity.setResult(Activity.RESULT_OK, new Intent().putExtra("app.him.dt", packageName));
            ActivityFinisher.finish(activity, false);
        }
    }
}
