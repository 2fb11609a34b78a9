/*
 * Runs one of two background jobs chosen by kind. Kind 0 prepends the string in second to the
 * SmileyViewModel in first. Any other kind runs a Tenor GIF search and posts a SearchResultPage to
 * the MutableLiveData in second. postValue lets that page reach observers from a worker thread.
 */
package app.gif;

import androidx.lifecycle.MutableLiveData;

import com.velbetro.sayhi.viewhelper.SmileyPanel;
import com.velbetro.sayhi.viewhelper.TenorGifHelper;

import org.json.JSONObject;

public final class BackgroundTaskRunnable
        implements Runnable {

    public final int kind;
    public final Object first;
    public final Object second;

    public BackgroundTaskRunnable( int i, Object a, Object b) {
        this.kind = i;

        this.first = a;
        this.second = b;
    }

    @Override
    public final void run() {
        switch ( this.kind ) {
            case 0:
                ((SmileyPanel.SmileyViewModel)this.first).prependSmiley(
                        (String)this.second);
                return;

            default:
                // The array carries two search arguments. Element 0 is both the first searchGifs
                // argument and the query stored on the page.
                String[] stringArr = (String[])this.first;
                MutableLiveData liveData = (MutableLiveData)this.second;
                int n = TenorGifHelper.GifSearchFragment.initialType;
                JSONObject jsonObject = TenorGifHelper.searchGifs(
                        stringArr[0], stringArr[1]);
                // A null response still posts a page that holds only the query, so observers get a
                // page on both outcomes.
                if (jsonObject != null)
                    liveData.postValue( new TenorGifHelper.SearchResultPage( stringArr[0], jsonObject ));
    
               else
                    liveData.postValue( new TenorGifHelper.SearchResultPage(stringArr[0]));
        
        }
    }
}
