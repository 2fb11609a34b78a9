/*
 * A growable array of references that is read without locking. Readers take a snapshot of the
 * volatile array field. setItem writes in place when the index fits, and otherwise copies into a
 * larger array and then publishes it. Reads past the end return null.
 */
package app.async;

import java.util.concurrent.atomic.AtomicReferenceArray;

import kotlinx.coroutines.scheduling.CoroutineScheduler;

public final class AtomicArray<T> {
    private volatile AtomicReferenceArray<T> array;

    public AtomicArray(int i) {
        this.array = new AtomicReferenceArray(i);
    }

    public final int size() {
        return this.array.length();
    }

    public final T getItem(int i) {
        AtomicReferenceArray<T> atomicReferenceArray = this.array;
        if (i < atomicReferenceArray.length()) {
            return atomicReferenceArray.get(i);
        }
        return null;
    }

    public final void setItem(int i, CoroutineScheduler.Worker worker) {
        AtomicReferenceArray<T> atomicReferenceArray = this.array;
        int length = atomicReferenceArray.length();
        if (i < length) {
            atomicReferenceArray.set(i, (T) worker);
            return;
        }

        // Grow to at least double the current length
        AtomicReferenceArray atomicReferenceArray2 = new AtomicReferenceArray((i + 1 < length * 2 ? length * 2 : i + 1));
        // For example, length 4 with i = 10 gives a new length of 11, and i = 5 gives 8.
        for (int i2 = 0; i2 < length; i2++) {
            atomicReferenceArray2.set(i2, atomicReferenceArray.get(i2));
        }
        atomicReferenceArray2.set(i, worker);
        // The field is assigned only after the copy and the new item are in place, so a reader
        // sees either the old array or the filled new one.
        this.array = atomicReferenceArray2;
    }
}
