/*
 * Empty abstract base with a protected constructor and no members.
 */
package work;

import android.annotation.SuppressLint;

@SuppressLint({"AddedAbstractMethod"})
public abstract class BaseWorker {
    protected BaseWorker() {
    }
}
