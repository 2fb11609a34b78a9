package app.telvidex.school;

/**
 * Pairs a CardStackAdapter with a CardViewHolder as the photo adapter's PhotoClickListener,
 * storing only the two references.
 */
final class MainActivityPairHolder implements MainActivity.PhotoAdapter.PhotoClickListener {
    final MainActivity.CardStackAdapter holder;
    final MainActivity.CardViewHolder listener;

    MainActivityPairHolder(MainActivity.CardStackAdapter holder, MainActivity.CardViewHolder listener) {
        this.holder = holder;
        this.listener = listener;
    }
}
