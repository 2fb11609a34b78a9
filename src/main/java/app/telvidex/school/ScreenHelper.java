package app.telvidex.school;

import android.app.Activity;
import android.content.Intent;
import android.view.ViewGroup;

import com.facebook.internal.instrument.ExceptionAnalyzer;
import com.velbetro.sayhi.HistoryActivity;

import app.account.AccountManager;
import app.account.ChatMessageUtils;
import app.billing.AnimationLoader;
import app.chat.model.ChatUser;
import app.telvidex.dialog.AnimationDialog;

public final class ScreenHelper {

    public static void analyzeException(Throwable error) {
        ExceptionAnalyzer.execute(error);
    }

    /**
     * Opens the chat history. The history is keyed by the user id, or by startIndex when the id
     * is empty, the same key the chat screen uses.
     */
    public static void openHistory(Activity activity, ChatUser user, int startIndex) {
        Intent intent = new Intent(activity, HistoryActivity.class);
        intent.putExtra("app.him.dt", user.userId);
        if (user.userId.length() == 0) {
            intent.putExtra("app.him.dt3", startIndex);
        }
        activity.startActivity(intent);
    }

    /**
     * Replays a stamp message full screen. The text after "W://STAMP_" is the stamp name.
     */
    public static void replayStamp(Activity activity, String text) {
        new AnimationDialog(activity, text.substring(10)).show();
    }

    /**
     * Plays a stamp in container when text is a stamp message; other text plays nothing. The
     * plugin package is named by the part of the stamp name before '_', e.g. "cat" for "cat_3".
     */
    public static void playStamp(Activity activity, ViewGroup container, String text) {
        if (text == null || ChatMessageUtils.getMessageType(text) != 12) {
            return;
        }
        String name = text.substring(10);
        int index = name.indexOf('_');
        if (index > -1) {
            String pkg = "com.sayhi.plugin." + name.substring(0, index);
            AccountManager.executor.execute(new AnimationLoader(activity, container, pkg, name));
        }
    }

    /**
     * Opens the match screen: dt is the user id, dt2 the photo, dt3 the match time and dt4 the
     * name.
     */
    public static void openMatch(Activity activity, String userId, String photo, long time, String name) {
        Intent intent = new Intent(activity, GotMatchActivity.class);
        intent.putExtra("app.him.dt", userId);
        intent.putExtra("app.him.dt2", photo);
        intent.putExtra("app.him.dt3", time);
        intent.putExtra("app.him.dt4", name);
        activity.startActivity(intent);
        // 0 means no exit animation for the screen underneath.
        activity.overridePendingTransition(R.anim.dialog_in, 0);
    }
}
