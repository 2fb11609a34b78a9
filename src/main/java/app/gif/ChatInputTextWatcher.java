/*
 * Reacts to each edit of the chat input. The full text is passed to the suggestion popup as its
 * filter. Emoji spans are reapplied through EmojiProvider when the edit inserted several
 * characters or the whole text is still under 10 characters.
 */
package app.gif;

import android.text.Editable;
import android.text.Spannable;
import android.text.TextWatcher;

import app.telvidex.dialog.EmojiProvider;

final class ChatInputTextWatcher implements TextWatcher {

    final ChatInputController owner;

    ChatInputTextWatcher( ChatInputController controller ) {
        this.owner = controller;
    }

    @Override
    public final void afterTextChanged(Editable editable) {}

    @Override
    public final void beforeTextChanged(CharSequence text, int start, int count, int after) {}

    @Override
    public final void onTextChanged(
            CharSequence text, int start, int before, int count) {
        ChatInputController controller = this.owner;

        SuggestionPopup suggestionPopup = ChatInputController.getSuggestionHelper( controller );
        suggestionPopup.filter( text );

        // Example: typing one character into a 25-character message gives count 1 and length 25,
        // so no spans are reapplied; pasting three characters gives count 3, so they are. The
        // casts rely on the text being Spannable, as an EditText's Editable is.
        if ( text.length() > 0 ) {
            if ( count > 1 ) {
                Spannable spannable = (Spannable) text;
                EmojiProvider.forActivity( ChatInputController.getActivity( controller ) )
                        .applySpans( spannable);
            } else {
                if ( text.length() < 10 ) {
                    Spannable spannable = (Spannable) text;
                    EmojiProvider.forActivity( ChatInputController.getActivity( controller )).applySpans( spannable );
                }
            }
        }
    }
}
