package ui;

import android.view.View;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.FragmentActivity;

import app.message.DialogClickListener2;
import app.telvidex.school.R;

import com.velbetro.sayhi.viewhelper.ClickDispatcher;
import com.velbetro.sayhi.viewhelper.TenorGifViewActivity;

import popup.AlertBuilder;

/**
 * Delete button of the GIF viewer (kind 1): asks first; "yes" hands the GIF's id back to the
 * caller for deletion and closes the viewer, "no" only closes the question.
 */
public final class DeleteClickListener implements View.OnClickListener {
    public final TenorGifViewActivity.TenorGifFragment fragment;
    public final int kind;

    public DeleteClickListener(TenorGifViewActivity.TenorGifFragment fragment, int kind) {
        this.fragment = fragment;
        this.kind = kind;
    }

    @Override
    public void onClick(View v) {
        final FragmentActivity activity = fragment.getActivity();
        if (activity == null) {
            return;
        }
        final AlertBuilder builder = new AlertBuilder(activity, 0);
        builder.setTitleRes(R.string.delete);
        final AlertDialog dialog = builder.show();
        builder.setPositiveButton(R.string.yes, new ClickDispatcher(1, fragment, dialog));
        builder.setNegativeButton(R.string.no, new DialogClickListener2(dialog, 2));
    }
}
