/*
 * Reports a callback result to a tourist CompletionCounter. Code 0, or any code while flag is
 * false, reports the items as loaded; any other case passes the object to onError.
 */
package app.telvidex.school;

import java.util.List;

import callback.ResultCallback;

public final class TouristFlagListenerC implements ResultCallback {

    public final boolean flag;
    public final TouristMainActivity.CompletionCounter listener;
    public final List items;

    public TouristFlagListenerC(boolean f, TouristMainActivity.CompletionCounter l, List code1){
        flag = f;
        listener = l;
        items = code1;
    }

    @Override
    public void onResult(int code, Object object) {
        if(code == 0 || !flag){
            listener.onItemLoaded(items);
        }else{
            listener.onError(object);
        }
    }
}
