/*
 * Shows a short toast when it receives the "shortcut_created" action and ignores any other action.
 * A null action throws inside the try and is only printed.
 */
package com.velbetro.sayhi.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import app.telvidex.school.R;

public class ShortcutReceiver extends BroadcastReceiver {
    @Override
    public final void onReceive(Context context, Intent intent){
        try {
            final String action = intent.getAction();
            if (action.equals("shortcut_created")) {
                Toast.makeText(context, R.string.shortcut_created, Toast.LENGTH_SHORT).show();
            }
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }
}
