package androidx.work.impl;

import android.content.Context;
import android.graphics.Bitmap;

import app.account.ChatMessageUtils;
import app.account.NotificationHelper;
import app.chat.model.UserEntry;
import app.match.ProfileReportRequest;
import app.matchapi.SuperLikeRequest;
import app.telvidex.school.MultiActionRunnable;
import app.telvidex.school.OthersProfileActivityInstant;
import callback.ResultCallback;
import com.bumptech.glide.Glide;

/**
 * Background work chosen by kind. Kind 1 sends a profile report, kind 2 a super like, and any
 * other kind shows the super-like notification with the sender's avatar.
 */
public final class r_2 implements Runnable {
    public final Object first;
    public final Object second;
    public final Object third;
    public final int kind;

    public r_2(Object first, Object second, Object third, int kind) {
        this.first = first;
        this.second = second;
        this.third = third;
        this.kind = kind;
    }

    @Override
    public final void run() {
        switch (kind) {
            case 1: {
                OthersProfileActivityInstant activity = (OthersProfileActivityInstant) first;
                UserEntry entry = (UserEntry) third;
                // second is the report dialog's String[]: reported id, numeric reason and text.
                String[] ss = (String[]) second;
                int result = new ProfileReportRequest(activity, ss[0], Integer.parseInt(ss[1]), ss[2]).execute();
                activity.runOnUiThread(new MultiActionRunnable(activity, result, 1, entry));
                return;
            }
            case 2: {
                Context ctx = (Context) first;
                String userId = (String) second;
                ResultCallback callback = (ResultCallback) third;
                callback.onResult(new SuperLikeRequest(ctx, userId).execute(), null);
                return;
            }
            default: {
                Context ctx = (Context) first;
                UserEntry entry = (UserEntry) second;
                String text = (String) third;
                // Stays null if the avatar fails to load, and the notification is still shown.
                Bitmap avatar = null;
                try {
                    avatar = Glide.with(ctx)
                            .asBitmap()
                            .load(ChatMessageUtils.resolveIconPath(entry.getUser().avatarUrl))
                            .circleCrop()
                            .submit()
                            .get();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                NotificationHelper.showPlainNotification(ctx, text, text, avatar);
            }
        }
    }
}
