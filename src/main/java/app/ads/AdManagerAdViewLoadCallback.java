/*
 * Load callback whose result type is an AdManagerAdView.
 */
package app.ads;

import app.adcore.LoadCallback;

public abstract class AdManagerAdViewLoadCallback
  extends LoadCallback<AdManagerAdView>
{}
