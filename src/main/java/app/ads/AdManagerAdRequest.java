/*
 * Ad request type whose constructor passes null to the shared base request.
 */
package app.ads;

import app.adcore.AdRequestBase;

public final class AdManagerAdRequest
  extends AdRequestBase
{
  protected AdManagerAdRequest()
  {
    super(null);
  }
}
