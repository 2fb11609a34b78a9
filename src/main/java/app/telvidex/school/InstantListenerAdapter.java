/*
 * Pairs a card adapter with a card view holder under the photo-click listener interface. It adds
 * no methods, so every interface method keeps its default body.
 */
package app.telvidex.school;

final class InstantListenerAdapter implements MainActivityInstant.PhotoAdapter.PhotoClickListener {
    final MainActivityInstant.CardViewHolder listener;
    final MainActivityInstant.CardAdapter owner;

    InstantListenerAdapter(MainActivityInstant.CardAdapter owner, MainActivityInstant.CardViewHolder listener) {
        this.owner = owner;
        this.listener = listener;
    }
}
