package app.async;

final class RemovedEntry {
    public final ListNode value;

    public RemovedEntry(ListNode node) {
        this.value = node;
    }

    @Override
    public final String toString() {
        // Formats as "Removed[" plus the node's own toString plus "]".
        return "Removed[" + this.value + ']';
    }
}
