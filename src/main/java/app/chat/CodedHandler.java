package app.chat;

import android.content.ClipData;

import androidx.core.util.Predicate;

/**
 * Code 7: picks the items of received content that carry a URI (the images the chat input takes,
 * registered for "image/*"); items without one, like plain text, are left to the platform.
 */
public final class CodedHandler implements Predicate<ClipData.Item> {
    public final int code;

    public CodedHandler(int code) {
        this.code = code;
    }

    @Override
    public boolean test(ClipData.Item item) {
        return item.getUri() != null;
    }
}
