/*
 * Holds a single request code constant, set to zero in a static initializer.
 */
package app.dialog;

public final class DialogRequestCodes
{
  public static final int REQUEST_CODE;
  
  static
  {
    REQUEST_CODE = 0;
  }
}
