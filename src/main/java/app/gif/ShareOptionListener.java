package app.gif;

import android.content.DialogInterface;

import app.telvidex.dialog.AnimationDialog;

import com.velbetro.sayhi.viewhelper.AnimListActivity;
import com.velbetro.sayhi.viewhelper.SmileyPanel;

/**
 * The option list of one stamp in AnimListActivity, in its order: send, view, save, share. Send
 * puts the stamp first among the smiley panel's recent stamps, where the chat sends it from, and
 * closes the list; view plays it full screen; save and share encode it as a GIF first
 * (GifEncoderDialog play type 1 saves it to the gallery, 2 shares it).
 */
public final class ShareOptionListener implements DialogInterface.OnClickListener {
    public final AnimListActivity activity;
    public final String name;
    public final String packageName;

    public ShareOptionListener(AnimListActivity activity, String name, String packageName) {
        this.activity = activity;
        this.name = name;
        this.packageName = packageName;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        switch (which) {
            case 0 -> {
                SmileyPanel.openRecentStamp(activity, name);
                activity.finish();
            }
            case 1 -> new AnimationDialog(activity, name).show();
            case 2 -> AnimListActivity.GifEncoderDialog.showEncoder(activity, packageName, name, 1);
            default -> AnimListActivity.GifEncoderDialog.showEncoder(activity, packageName, name, 2);
        }
    }
}
