package callback;

/**
 * Receives one item produced by a background task, with its position or result code.
 */
public interface ItemCallback {
    void onItemResult(int position, Object item);
}
