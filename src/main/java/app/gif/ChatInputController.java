/*
 * Sets up the chat input row. It focuses the EditText, builds a SmileyPanel around it, and builds
 * a SuggestionPopup whose host supplies local files. It then attaches a text watcher and a touch
 * listener that both call back into this controller. The watcher reaches the private activity and
 * popup through the two static accessors, so those fields must be set before the listeners are
 * attached.
 */
package app.gif;

import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.core.content.ContextCompat;

import app.telvidex.school.R;

import com.velbetro.sayhi.ChatActivity;
import com.velbetro.sayhi.viewhelper.SmileyPanel;

import java.io.File;

import app.account.CdnConfig;
import app.match.HttpDownloader;

public final class ChatInputController {
    public final SmileyPanel helper;
    private final ChatActivity activity;
    private final SuggestionPopup suggestionHelper;

    /**
     * Package-level access to the private activity, used by ChatInputTextWatcher to look up its
     * EmojiProvider.
     */
    static ChatActivity getActivity( ChatInputController object ) {
        return object.activity;
    }

    static SuggestionPopup getSuggestionHelper( ChatInputController object ) {
        return object.suggestionHelper;
    }

    public ChatInputController( ChatActivity activity, View root ) {
        this.activity = activity;
        EditText editText = root.findViewById( R.id.et );
        editText.requestFocus();

        helper = new SmileyPanel( activity, editText,
                ( ImageView )root.findViewById( android.R.id.custom ), ( ViewGroup )root.findViewById( R.id.tmp5 ) );
        this.suggestionHelper = new SuggestionPopup( activity, root, editText,
                new SuggestionPopup.Host() {
                    // Uses the cached file if present, otherwise downloads it first
                    @Override
                    public final File resolveFile(String str, String str2) {
                        // Cached files live in the CdnConfig.secondaryKey directory under the name
                        // str. A directory with that name is not treated as cached and falls
                        // through to a download.
                        File file = new File( CdnConfig.secondaryKey, str );
                        if ( file.exists() ) {
                            if ( file.isFile() )
                                return file;
                        }
                        try {

                            // The download targets the same directory and name, so the returned
                            // File points at it. str2 is only the remote path appended to
                            // CdnConfig.videoHost.
                            HttpDownloader.downloadFile(CdnConfig.secondaryKey, str, CdnConfig.videoHost + str2);
                            return file;
                        }catch (Exception e) {
                            e.printStackTrace();
                            return null;
                        }
                    }
                });


        suggestionHelper.setDrawables(
               ContextCompat.getDrawable( activity, R.drawable.popbkg ),
               ContextCompat.getDrawable( activity, R.drawable.bkg_lv_selected ));
        // Attached last because every text change reads suggestionHelper, which is only set above.
        editText.addTextChangedListener( new ChatInputTextWatcher( this ));
        editText.setOnTouchListener( new ChatInputTouchListener(this) );
    }
}
