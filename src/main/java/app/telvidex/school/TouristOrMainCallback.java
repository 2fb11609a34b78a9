/*
 * Serves two callers through one ResultCallback, chosen by which constructor ran. Kind 0 passes
 * code 0, or any code while flag is false, to a TouristMainActivity CompletionCounter's
 * onItemLoaded, and otherwise passes the object to onError; its string argument is only kept as
 * context. Kind 1 posts onCardsReady to the UI thread with the adapter, items and padding flag,
 * and does so only on code 0. Any other code does nothing.
 */
package app.telvidex.school;

import java.util.List;

import callback.ResultCallback;

public final class TouristOrMainCallback implements ResultCallback {
    public final Object context;
    public final Object listener;
    public final boolean flag;
    public final List items;
    public final int kind;

    public TouristOrMainCallback(String a, boolean f1, TouristMainActivity.CompletionCounter s, List code1){
        kind = 0;
        context = a;
        flag = f1;
        listener = s;
        items = code1;
    }
    public TouristOrMainCallback(MainActivityInstant activity, MainActivityInstant.CardAdapter adapter, List items, boolean paddingBottom){
        kind = 1;
        context = activity;
        listener = adapter;
        this.items = items;
        flag = paddingBottom;
    }

    @Override
    public void onResult(int code, Object object) {
        switch(kind){
            case 0:{
                if(code == 0 || !flag){
                    ((TouristMainActivity.CompletionCounter)listener).onItemLoaded(items);
                }else{
                    ((TouristMainActivity.CompletionCounter)listener).onError(object);
                }
                break;}
            default:{
                MainActivityInstant window = (MainActivityInstant)context;
                MainActivityInstant.CardAdapter s1 = (MainActivityInstant.CardAdapter) listener;
                boolean paddingBottom = flag;
                List items1 = items;
                if (code == 0) {
                    // The activity, adapter, items and flag are captured in locals, so the posted
                    // lambda calls onCardsReady with the values this callback was built with.
                    window.runOnUiThread(() -> MainActivityInstant.onCardsReady(window, s1, items1, paddingBottom));
                }
                return;
            }
        }
    }
}
