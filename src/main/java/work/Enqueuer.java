/*
 * Abstract hook that enqueues a raw list of work requests and returns an androidx.work Operation,
 * not this package's Operation.
 */
package work;

import java.util.ArrayList;

public abstract class Enqueuer {
    public abstract androidx.work.Operation enqueue(ArrayList workRequests);
}
