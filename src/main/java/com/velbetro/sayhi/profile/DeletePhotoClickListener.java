/*
 * Deletes the image whose path is the launching intent's data, along with its thumbnail, then
 * finishes the activity with RESULT_OK and returns the two "app.him" extras it was started with,
 * so the caller can tell which item was removed.
 */
package com.velbetro.sayhi.profile;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import app.account.ChatMessageUtils;

import java.io.File;

final class DeletePhotoClickListener implements View.OnClickListener {
    final Activity activity;
    DeletePhotoClickListener(Activity act) { activity = act; }
    @Override
    public final void onClick(View v) {
        final Activity act = activity;
        // The data's string form is used directly as a file path, and null data throws here.
        final String path = act.getIntent().getData()
                .toString();
        {
            File f = new File(path);
            f.delete();
            String thumb = ChatMessageUtils.toThumbName(path);
            f = new File(thumb);
            f.delete();
            Intent intent = new Intent();
            intent.putExtra("app.him.dt", act.getIntent()
                    .getLongExtra("app.him.dt", -1));
            intent.putExtra("app.him.dt2", act.getIntent()
                    .getStringExtra("app.him.dt2"));
            act.setResult(Activity.RESULT_OK, intent);
            act.finish();
        }
    }
}
