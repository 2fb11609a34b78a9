package app.message;

/**
 * Listener of the WhoLikeMeFragment list: binding the last row asks outerFragment for the next,
 * older page.
 */
public final class OuterRefHolder implements WhoLikeMeFragment.MatchAdapter.MatchListener {
    public final WhoLikeMeFragment outerFragment;

    public OuterRefHolder(WhoLikeMeFragment outerFragment) {
        this.outerFragment = outerFragment;
    }
}
