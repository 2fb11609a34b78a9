/*
 * Reports a callback result to a TouristMainActivity CompletionCounter. Code 0, or any code while
 * flag is false, calls onItemLoaded with the items; otherwise the result object goes to onError.
 */
package app.telvidex.school;

import java.util.List;

import callback.ResultCallback;

public final class TouristFlagListener implements ResultCallback {

    public final boolean flag;
    public final TouristMainActivity.CompletionCounter listener;
    public final List items;

    public TouristFlagListener(boolean f, TouristMainActivity.CompletionCounter l, List code1){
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
