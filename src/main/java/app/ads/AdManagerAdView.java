/*
 * Abstract ad view that reports app events through an abstract listener getter and setter. Its
 * static load entry point first rejects a null context, ad unit id or request.
 */
package app.ads;

import android.content.Context;

import app.adformat.BaseAd;

import com.google.android.gms.common.internal.Preconditions;

public abstract class AdManagerAdView
  extends BaseAd
{
  public static void load(Context paramContext, String paramString, AdManagerAdRequest paramAdManagerAdRequest, AdManagerAdViewLoadCallback paramAdManagerAdViewLoadCallback)
  {
    Preconditions.checkNotNull(paramContext, "Context cannot be null.");
    Preconditions.checkNotNull(paramString, "AdUnitId cannot be null.");
    Preconditions.checkNotNull(paramAdManagerAdRequest, "AdManagerAdRequest cannot be null.");
    throw null;
  }
  
  public abstract AppEventListener getAppEventListener();
  
  public abstract void setAppEventListener(AppEventListener paramAppEventListener);
}
