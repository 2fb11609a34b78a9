/*
 * Wraps a lock-free list node as a removed marker, and toString prints it as Removed[node].
 */
package app.async;

import kotlinx.coroutines.internal.LockFreeLinkedListNode;

final class RemovedEntry {
    public final LockFreeLinkedListNode value;

    public RemovedEntry(LockFreeLinkedListNode node) {
        this.value = node;
    }

    @Override
    public final String toString() {
        return "Removed[" + this.value + ']';
    }
}
