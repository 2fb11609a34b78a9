/*
 * Listener interface that receives each app event as two string arguments.
 */
package app.ads;

public abstract interface AppEventListener
{
  public abstract void onAppEvent(String paramString1, String paramString2);
}
