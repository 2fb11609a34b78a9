/*
 * Runs one of three jobs picked by kind, casting first and second to the types that job expects,
 * so kind and arguments must be paired correctly or a cast throws ClassCastException. Kind 0 runs
 * face detection on a picked photo and posts a CropLaunchTask to the UI thread. Kind 1 deletes
 * pending message rows for a user. Every other kind rewinds a card.
 */
package app.telvidex.school;

import android.content.ContentResolver;
import android.net.Uri;

import java.util.HashMap;
import java.util.Timer;

import app.account.ChatDataHelper;
import app.billing.PhotoUtils;
import app.chat.model.UserSummary;
import app.provider.MessageTable;
import com.yuyakaido.android.cardstackview.Direction;

public final class BackgroundTask implements Runnable {
    /**
     * Selects the branch in run: 0, 1, or any other value for the rewind branch.
     */
    public final int kind;
    public final Object first;
    public final Object second;

    public BackgroundTask(int kind, Object first, Object second) {
        this.kind = kind;
        this.first = first;
        this.second = second;
    }

    @Override
    public final void run() {
        final int kind = this.kind;
        Object second = this.second;
        Object first = this.first;
        switch (kind) {
            case 0:
                // check the picked photo for a face, then continue on the UI thread
                EditActivity.PhotoResultCallback h = (EditActivity.PhotoResultCallback) first;
                Uri cdn = (Uri) second;
                final EditActivity owner = h.owner;
                // hasFace runs on whichever thread executes this task. Only the UI work after it
                // is posted with runOnUiThread.
                boolean hasFace = PhotoUtils.hasFace(owner, cdn);

                owner.runOnUiThread(new CropLaunchTask(h, hasFace, cdn));
                return;
            case 1:
                MainActivity activity = (MainActivity) first;

                UserSummary item = (UserSummary) second;
                final ContentResolver contentResolver = activity.getContentResolver();
                String id = item.id;
                HashMap<Integer, Timer> timers = ChatDataHelper.timers;
                try {
                    // Deletes rows whose hino column equals the user's id and whose dur is -2. The
                    // id is bound as a selection argument. Any exception from the provider is
                    // printed and swallowed, so the task still returns normally.
                    contentResolver.delete(MessageTable.CONTENT_URI,
                            "hino=? and dur=-2", new String[]{id});
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return;
            default:
                // Any kind other than 0 and 1 lands here, for example 2 or -1.
                MainActivity.rewindCard((MainActivity) first, (Direction) second);
                return;
        }
    }
}
