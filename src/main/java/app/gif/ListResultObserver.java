/*
 * Observer whose behaviour depends on kind. Kind 0 takes an emitted string and hands it, with the
 * held SmileyPanel and SmileyViewModel, to SmileyPanel.onGifPicked. Any other kind takes an
 * emitted list of GIF items and shows it in the held adapter, using the held TextView as a no-data
 * label.
 */
package app.gif;

import android.view.View;
import android.widget.TextView;

import androidx.lifecycle.Observer;

import app.telvidex.school.R;

import com.velbetro.sayhi.viewhelper.SmileyPanel;
import com.velbetro.sayhi.viewhelper.TenorGifHelper;

import java.util.ArrayList;

public final class ListResultObserver implements Observer {
    public final int kind;
    public final Object first;
    public final Object second;

    public ListResultObserver( int i, Object a, Object b ) {
        this.kind = i;

        this.first = a;
        this.second = b;
    }

    @Override
    public final void onChanged( Object obj ) {
        switch ( this.kind ) {
            case 0: {
                final SmileyPanel smileyPanel = (SmileyPanel)this.first;

                final SmileyPanel.SmileyViewModel smileyViewModel = (SmileyPanel.SmileyViewModel)this.second;
                final String text = (String)obj;
                SmileyPanel.onGifPicked( smileyPanel, smileyViewModel, text );

                return;
            }
            default: {
                final TenorGifHelper.GifAdapter gifAdapter = (TenorGifHelper.GifAdapter)this.first;
                final TextView textView = (TextView)this.second;
                final ArrayList list = (ArrayList)obj;
                int n = TenorGifHelper.GifFavouriteFragment.initialTab;
                if ( list != null) {
                    if ( (int)list.size() != 0 ) {
                        // The no-data label is hidden once results exist.
                        textView.setVisibility(View.GONE);

                        gifAdapter.setItems( list );
                        return;
                    }
                }
                // Both a null list and an empty list land here. The adapter gets a new empty list
                // rather than the null, and the label is shown with the no-data message.
                gifAdapter.setItems( new ArrayList() );
                textView.setVisibility(View.VISIBLE);
                textView.setText( R.string.error_no_data );
                return;
            }
        }
    }
}
