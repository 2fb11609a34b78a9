/*
 * Keeps a MainActivity, a DataLoader and a CardStackAdapter together as the adapter's
 * OnEndReachedListener; it declares no methods of its own.
 */
package app.telvidex.school;

import app.data.DataLoader;

final class MainActivityHolder implements MainActivity.CardStackAdapter.OnEndReachedListener {
    final MainActivity activity;
    final DataLoader dialog;
    final MainActivity.CardStackAdapter holder;

    MainActivityHolder(MainActivity activity, DataLoader dialog, MainActivity.CardStackAdapter holder) {
        this.activity = activity;
        this.dialog = dialog;
        this.holder = holder;
    }
}
