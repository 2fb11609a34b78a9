/*
 * Observes a LiveData of encoded GIF files for a GifEncoderDialog. Saving runs a GifSaveRunnable
 * on AccountManager.executor once storage access is allowed, or else asks for the permission
 * through the launcher passed in. Sharing opens a chooser for an image/gif send and then closes
 * the dialog.
 */
package app.gif;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;

import app.account.AccountManager;
import app.billing.AppUtils;
import app.telvidex.school.R;

import com.velbetro.sayhi.viewhelper.AnimListActivity;

import java.io.File;

import androidx.activity.result.ActivityResultLauncher;
import androidx.core.content.ContextCompat;

import callback.ResultCallback;

/**
 * Handles a File passed to onChanged. Mode 1 saves it, mode 2 shares it, and any other mode does
 * nothing.
 */
public final class FileResultObserver implements androidx.lifecycle.Observer {

    public final AnimListActivity.GifEncoderDialog activity;
    public final int mode;
    public final ResultCallback helper;
    public final ActivityResultLauncher callback;

    public FileResultObserver(AnimListActivity.GifEncoderDialog activity, int mode,
                              ResultCallback helper,
                              ActivityResultLauncher callback) {
        this.activity = activity;
        this.mode = mode;
        this.helper = helper;
        this.callback = callback;
    }

    @Override
    public void onChanged(Object o) {
        // The value must be a File; anything else fails the cast.
        File file = (File) o;
        if (mode == 1) {
            // Writing to external storage needs the permission below API 29 only
            if (Build.VERSION.SDK_INT >= 29 || ContextCompat.checkSelfPermission(activity.getContext(),
                    Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                // The file's name, the host activity, the result helper and the file itself go to
                // the save task, which runs on AccountManager.executor rather than inside
                // onChanged.
                AccountManager.executor.execute(new app.billing.GifSaveRunnable(file.getName(),
                        activity.getActivity(), helper, file, 2));
            } else {
                // Nothing is saved on this path; only the permission request is launched.
                callback.launch(Manifest.permission.WRITE_EXTERNAL_STORAGE);
            }
        } else if (mode == 2) {
            // The share Uri is derived from the file's name only, not from its full path.
            final Uri uri = AppUtils.getShareFileUri(activity.getContext(), file.getName());
            final var intent = new Intent(Intent.ACTION_SEND);
            intent.setType("image/gif");
            intent.putExtra(Intent.EXTRA_STREAM, uri);
            activity.startActivity(Intent.createChooser(intent, activity.getString(R.string.share)));
            // The dialog closes right after the chooser starts; the saving path does not dismiss
            // it here.
            activity.dismiss();
        }
    }
}
