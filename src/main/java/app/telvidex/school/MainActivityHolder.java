package app.telvidex.school;

import loader.ListLoader;

/**
 * Keeps the activity, the loader and the adapter together for OnEndReachedListener. No methods are
 * defined here.
 */
final class MainActivityHolder implements MainActivity.CardStackAdapter.OnEndReachedListener {
    final MainActivity activity;
    final ListLoader dialog;
    final MainActivity.CardStackAdapter holder;

    MainActivityHolder(MainActivity activity, ListLoader dialog, MainActivity.CardStackAdapter holder) {
        this.activity = activity;
        this.dialog = dialog;
        this.holder = holder;
    }
}
