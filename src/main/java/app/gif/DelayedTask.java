/*
 * Defers one of two calls until run: kind 0 encodes an animation for a GifEncoderDialog with a
 * Context, and any other kind saves a SmileyViewModel's order from an ArrayList. first and second
 * must match the casts of the chosen kind.
 */
package app.gif;

import android.content.Context;

import com.velbetro.sayhi.viewhelper.AnimListActivity;
import com.velbetro.sayhi.viewhelper.SmileyPanel;

import java.util.ArrayList;

public final class DelayedTask implements Runnable {
    public final int kind;
    public final Object first;
    public final Object second;

    public DelayedTask(int kind, Object first, Object second) {
        this.kind = kind;
        this.first = first;
        this.second = second;
    }

    @Override
    public void run() {
        switch (kind) {
            case 0 -> AnimListActivity.GifEncoderDialog.encodeAnimation(
                    (AnimListActivity.GifEncoderDialog) first, (Context) second);
            default -> SmileyPanel.SmileyViewModel.saveSmileyOrder(
                    (SmileyPanel.SmileyViewModel) first, (ArrayList) second);
        }
    }
}
