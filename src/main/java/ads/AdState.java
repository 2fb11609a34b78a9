package ads;

/**
 * A rewarded ad that is loaded and ready to show, as AdManager.getRewardedAd() holds it. This
 * build has no ads (see AdManager), so none is ever created.
 */
public final class AdState {
    private AdState() {
    }
}
