/*
 * The base class for concurrent linked-list segments. Each segment has an id and one packed atomic
 * int holding the pointer count above bit 16 and a count below it. getRemoved, decPointers and
 * tryIncPointers all treat the segment as removed when that int equals getSegmentSize() and a next
 * node exists.
 */
package app.async;

import java.util.concurrent.atomic.AtomicIntegerFieldUpdater;

import kotlin.coroutines.CoroutineContext;
import kotlinx.coroutines.NotCompleted;
import kotlinx.coroutines.internal.ConcurrentLinkedListNode;

public abstract class Segment<S extends Segment<S>> extends ConcurrentLinkedListNode<S> implements NotCompleted {
    private static final AtomicIntegerFieldUpdater cleanedAndPointersUpdater = AtomicIntegerFieldUpdater.newUpdater(Segment.class, "cleanedAndPointers");
    public final long id;
    // Pointer count in the upper 16 bits, cleaned slot count in the lower bits
    private volatile int cleanedAndPointers;

    public Segment(long j, S s, int i) {
        super(s);
        this.id = j;
        // Starts with i pointers and a lower count of zero.
        this.cleanedAndPointers = i << 16;
    }

    public abstract int getSegmentSize();

    @Override
    public final boolean getRemoved() {
        return cleanedAndPointersUpdater.get(this) == getSegmentSize() && getNext() != null;
    }

    public abstract void onSlotCleaned(int i, CoroutineContext context);

    public final boolean decPointers() {
        // Subtracts one pointer (65536) and returns true when the result matches the removed
        // condition, so the caller can act on it.
        return cleanedAndPointersUpdater.addAndGet(this, -65536) == getSegmentSize() && getNext() != null;
    }

    public final void incPointers() {
        // Adds one to the lower count, and calls remove when the whole int then equals
        // getSegmentSize().
        if (cleanedAndPointersUpdater.incrementAndGet(this) == getSegmentSize()) {
            remove();
        }
    }

    public final boolean tryIncPointers() {
        int i;
        do {
            i = cleanedAndPointersUpdater.get(this);
            // Refuses once the segment is removed. Otherwise it retries the compare-and-set until
            // it adds one pointer without a concurrent change in between.
            if (i == getSegmentSize() && getNext() != null) {
                return false;
            }
        } while (!cleanedAndPointersUpdater.compareAndSet(this, i, i + 65536));
        return true;
    }
}
