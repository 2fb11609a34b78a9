/*
 * Applies a drawable loaded for SuggestionPopup's adapter on the thread that runs it, which
 * LoaderCallback makes the UI thread. The result is a Pair of stamp name and AnimationDrawable;
 * the first item whose name equals it is replaced and the whole list is rebound.
 */
package app.gif;

import androidx.core.util.Pair;

import java.util.List;

final class UpdateRunnable implements Runnable {
    final SuggestionPopup.Adapter.LoaderCallback owner;
    final Object result;

    UpdateRunnable(SuggestionPopup.Adapter.LoaderCallback owner, Object result) {
        this.owner = owner;
        this.result = result;
    }

    @Override
    public void run() {
        final SuggestionPopup.Adapter adapter = owner.getAdapter();
        try {
            final Pair dr = (Pair) result;
            if (dr.second == null) {
                // A failed load leaves the entry holding the placeholder, so its cell stays empty
                // and is not requested again.
                return;
            }
            final List<Pair> items = SuggestionPopup.Adapter.getItems(adapter);

            // Replace the placeholder entry of the same name with the loaded drawable
            if (items != null) {
                for (int i = 0; i < SuggestionPopup.Adapter.getItems(adapter).size(); i++) {
                    final var ad = (Pair) SuggestionPopup.Adapter.getItems(adapter).get(i);
                    // If setItems replaced the list before the load finished and the name is gone,
                    // the drawable is dropped; only the first entry with a matching name is
                    // replaced.
                    if (((String) ad.first).equals(dr.first)) {
                        SuggestionPopup.Adapter.getItems(adapter).set(i, dr);
                        adapter.notifyDataSetChanged();
                        break;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
