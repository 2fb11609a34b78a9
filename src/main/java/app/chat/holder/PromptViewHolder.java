package app.chat.holder;

import android.widget.TextView;

/**
 * A news row inside the chat list, which also shows the message time.
 */
public final class PromptViewHolder extends NewsViewHolder {
    public TextView timeView;
}
