/*
 * Reports a callback result to a CompletionCounter. Code 0, or any code while flag is false,
 * counts down with the item list. Otherwise the message goes to fail.
 */
package app.telvidex.school;

import java.util.List;

import callback.ResultCallback;

public final class MainFlagListener implements ResultCallback {

    public final boolean flag;
    public final MainActivityInstant.CompletionCounter listener;
    public final List items;

    public MainFlagListener(boolean f, MainActivityInstant.CompletionCounter l, List items1){
        flag = f;
        listener = l;
        items = items1;
    }

    @Override
    public void onResult(int code, Object msg) {
        if(code == 0 || !flag){
            listener.countDown(items);
        }else{
            listener.fail(msg);
        }
    }
}
