/*
 * Interface with a single run method that takes no arguments.
 */
package app.splitinstall;

public abstract interface Callback
{
  public abstract void run();
}
