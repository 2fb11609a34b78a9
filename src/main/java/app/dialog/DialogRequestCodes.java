package app.dialog;

public final class DialogRequestCodes
  extends com.google.android.gms.common.GooglePlayServicesUtilLight
{
  public static final int REQUEST_CODE;
  
  static
  {
    // Set in a static block, so it is not a compile-time constant and is read at run time.
    REQUEST_CODE = 0;
  }
}
