/*
 * A dialog-button listener bound to one GIF item. The click ignores the dialog and button it is
 * given, records the item through addFavourite(item, true), and shows a short toast through the
 * stored activity.
 */
package gif;

import android.app.Activity;
import android.content.DialogInterface;

import app.billing.AppUtils;
import app.telvidex.school.R;

import com.velbetro.sayhi.viewhelper.TenorGifHelper;

/**
 * "Save" in the options of a recent GIF: keeps it among the favourites and says so.
 */
public final class SaveGroupClickListener implements DialogInterface.OnClickListener {
    public final Activity activity;
    public final TenorGifHelper.GifViewModel viewModel;
    public final TenorGifHelper.GifItem item;

    public SaveGroupClickListener(Activity activity, TenorGifHelper.GifViewModel viewModel,
                                  TenorGifHelper.GifItem item) {
        this.activity = activity;
        this.viewModel = viewModel;
        this.item = item;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Nothing is dismissed here, because an AlertDialog button set through its builder closes
        // the dialog itself after this listener runs.
        viewModel.addFavourite(item, true);
        AppUtils.showShortToast(activity, R.string.action_add_favourite);
    }
}
