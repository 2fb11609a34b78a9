/*
 * Background task that loads one stamp animation for SuggestionPopup and hands the pair of name
 * and drawable to the callback; the popup schedules it on the shared executor.
 */
package app.gif;

import android.graphics.drawable.AnimationDrawable;

import app.billing.AnimationLoader2;

import androidx.core.util.Pair;

final class DrawableLoader implements Runnable {
    final SuggestionPopup popup;
    final String name;
    final SuggestionPopup.ResultCallback callback;

    DrawableLoader(SuggestionPopup popup, String name, SuggestionPopup.ResultCallback callback) {
        this.popup = popup;
        this.name = name;
        this.callback = callback;
    }

    @Override
    public void run() {
        AnimationDrawable drawable = null;
        try {
            final String name = this.name;
            // The text before the first underscore selects the plugin package under a fixed
            // prefix; a name without an underscore returns here, before the callback is reached.
            int dat = name.indexOf('_');
            if (dat == -1) {
                return;
            }
            final String pkg = "com.sayhi.plugin." + name.substring(0, dat);
            final var loader = new AnimationLoader2(
                    SuggestionPopup.getActivity(popup), pkg);
            loader.fetchConfig();
            drawable = loader.loadDrawable(name);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Any failure while loading leaves drawable null, and the pair is still delivered to the
        // callback.
        callback.onResult(new Pair<>(name, drawable));
    }
}
