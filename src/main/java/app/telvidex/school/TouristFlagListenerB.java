/*
 * Reports a callback result to a tourist CompletionCounter. With flag false, even a failing code
 * such as 5 counts as loaded; with flag true, only code 0 does.
 */
package app.telvidex.school;

import java.util.List;

import callback.ResultCallback;

public final class TouristFlagListenerB implements ResultCallback {

    public final boolean flag;
    public final TouristMainActivity.CompletionCounter listener;
    public final List items;

    public TouristFlagListenerB(String msg, boolean f, TouristMainActivity.CompletionCounter l, List code1){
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
