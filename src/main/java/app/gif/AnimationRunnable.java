/*
 * Runs one of three deferred actions on a stored target, chosen by kind: 0 makes an
 * AnimationDrawable loop and starts it, 1 loads a SmileyViewModel's saved lists, and any other
 * value loads a GifViewModel's favourites. The target must be of the type its kind casts to, or
 * run throws ClassCastException.
 */
package app.gif;

import android.graphics.drawable.AnimationDrawable;

import com.velbetro.sayhi.viewhelper.SmileyPanel;
import com.velbetro.sayhi.viewhelper.TenorGifHelper;

public final class AnimationRunnable implements Runnable {
    public final int kind;
    public final Object target;

    public AnimationRunnable(Object target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public void run() {
        switch (kind) {
            case 0 -> {
                final var a = (AnimationDrawable) target;
                try {
                    a.setOneShot(false);
                    a.start();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            case 1 ->  SmileyPanel.SmileyViewModel.loadSavedLists((SmileyPanel.SmileyViewModel) target);
            default -> TenorGifHelper.GifViewModel.loadFavourites((TenorGifHelper.GifViewModel) target);
        }
    }
}
