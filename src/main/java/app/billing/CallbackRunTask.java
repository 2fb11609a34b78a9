/*
 * Runnable that passes the stored dispatcher, held as a ResultCallback, to
 * GreetingCache.fetchHellos each time it runs.
 */
package app.billing;

import app.chat.ListenerDispatcher;

import callback.ResultCallback;

public final class CallbackRunTask implements Runnable{
    public final ResultCallback callback;

    public CallbackRunTask(ListenerDispatcher callback){
        this.callback=callback;

    }

    @Override
    public final void run() {
        GreetingCache.fetchHellos(callback);
    }
}
