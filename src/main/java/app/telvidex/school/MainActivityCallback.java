/*
 * Holds a MainActivity as the card stack adapter's CardCallbacks and declares no methods of its
 * own.
 */
package app.telvidex.school;

final class MainActivityCallback implements MainActivity.CardStackAdapter.CardCallbacks {
    final MainActivity activity;

    MainActivityCallback(MainActivity activity) {
        this.activity = activity;
    }
}
