package app.account;

import android.content.DialogInterface;
import android.content.Intent;

import app.chat.CodedHandler;
import app.listener.SuccessListener;
import app.remote.FirebaseProvider;
import app.remote.RemoteConfigClient;
import app.remote.TokenRequest;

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
        // Item 0 of the dialog asks for a video call, and any other item for an audio call.
        boolean videoChat = which == 0;
        RemoteConfigClient rc = FirebaseProvider
                .get(chat).fetchClient();
        Arrays.toString(rc.getTags().toArray());
        // the video chat module has to be present before the call screen can start
        if (!rc.getTags().contains("videochat")) {
            // Sends a request and ends this click. No call screen is started on this pass.
            TokenRequest.Builder req = TokenRequest.builder();
            req.init();
            rc.requestToken(req.build())
                    .addOnCompleteListener(new androidx.activity.y_2())
                    .addOnSuccessListener(new SuccessListener(7))
                    .addOnFailureListener(new CodedHandler(8));
            return;
        }
        Intent intent = new Intent();
        // Started by explicit class name. If it cannot be resolved, startActivity throws and the
        // exception is only logged.
        intent.setClassName("app.telvidex.hi", "app.telvidex.hi.videochat.MoxiActivity");
        intent.putExtra("app.him.dt", chat.chat.getKey());
        intent.putExtra("app.him.dt3", chat.chat.peerId + "_" + chat.chat.peerName);
        intent.putExtra("app.him.dt4", videoChat);
        // The session key and group id travel in one extra, joined by a comma.
        intent.putExtra("app.him.dt8", ChatSession.getSessionKey()
                + "," + chat.chat.groupId);
        try {
            chat.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
