/*
 * Binds one GIF item and one open dialog to a button, with all four references fixed at
 * construction. Each click runs three steps in order: the view model update, a short toast shown
 * through the activity, then the dismissal of the stored dialog.
 */
package gif;

import android.app.Activity;
import android.view.View;

import androidx.appcompat.app.AlertDialog;

import app.billing.AppUtils;
import app.telvidex.school.R;

import com.velbetro.sayhi.viewhelper.TenorGifHelper;

/**
 * "Yes" of the favourite question on a GIF: adds it to the favourites, says so and closes the
 * dialog.
 */
public final class ConfirmFavouriteClickListener implements View.OnClickListener {
    public final Activity activity;
    public final TenorGifHelper.GifViewModel viewModel;
    public final TenorGifHelper.GifItem item;
    public final AlertDialog dialog;

    public ConfirmFavouriteClickListener(Activity activity, TenorGifHelper.GifViewModel viewModel,
                                         TenorGifHelper.GifItem item, AlertDialog dialog) {
        this.activity = activity;
        this.viewModel = viewModel;
        this.item = item;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        viewModel.addFavourite(item, true);
        AppUtils.showShortToast(activity, R.string.action_add_favourite);
        // Dismissal comes last, after the favourite is recorded and the toast requested.
        dialog.dismiss();
    }
}
