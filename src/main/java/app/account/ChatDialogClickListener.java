/*
 * Handles the choice in a call dialog: item 0 asks for a video call and any other item an audio
 * call. Before launching the call screen, it checks that the "videochat" split module is installed
 * and requests its installation if it is not. The peer's nickname, id, gender and avatar, plus the
 * session token, go to the call activity as intent extras.
 */
package app.account;

import android.content.DialogInterface;
import android.content.Intent;

import app.match.ApiBase;

import com.google.android.play.core.splitinstall.SplitInstallManager;
import com.google.android.play.core.splitinstall.SplitInstallManagerFactory;
import com.google.android.play.core.splitinstall.SplitInstallRequest;

import com.velbetro.sayhi.ChatActivity;

import java.util.Arrays;

public final class ChatDialogClickListener implements DialogInterface.OnClickListener {

    public final ChatActivity chat;

    public ChatDialogClickListener(ChatActivity chat) {
        this.chat = chat;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        String[] action = ChatActivity.PROJECTION;
        ChatActivity chat = this.chat;
        chat.getClass();
        boolean videoChat = which == 0;
        SplitInstallManager rc = SplitInstallManagerFactory.create(chat);
        Arrays.toString(rc.getInstalledModules().toArray());
        // the video chat module has to be present before the call screen can start
        if (!rc.getInstalledModules().contains("videochat")) {
            SplitInstallRequest.Builder req = SplitInstallRequest.newBuilder();
            req.addModule("videochat");
            rc.startInstall(req.build())
                    .addOnCompleteListener(new androidx.activity.y_2())
                    .addOnSuccessListener(new ChatCallInstallSuccessListener(8))
                    .addOnFailureListener(new ChatCallInstallFailureListener(7));
            // This click starts no call: the install request is sent with its listeners attached
            // and the method returns.
            return;
        }
        Intent intent = new Intent();
        intent.setClassName("app.telvidex.hi", "app.telvidex.hi.videochat.MoxiActivity");
        intent.putExtra("app.him.dt", chat.chat.getNickname());
        // User id and gender travel in one extra, joined by an underscore, e.g. the id then "_1".
        intent.putExtra("app.him.dt3", chat.chat.userId + "_" + chat.chat.gender);
        intent.putExtra("app.him.dt4", videoChat);
        // The session key and avatar travel in one extra, joined by a comma.
        intent.putExtra("app.him.dt8", ApiBase.sessionToken
                + "," + chat.chat.avatarUrl);
        // A failing start, such as an activity that cannot be resolved, is printed and the click
        // ends quietly.
        try {
            chat.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
