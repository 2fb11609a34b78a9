/*
 * Defers one of three calls by holding up to four untyped arguments plus a mode. run casts each
 * argument to the target's parameter type. Mode 0 goes to DistanceCalculator.process, mode 1 to
 * ChannelHelper.connect, and any other mode to ApiClient.fetch. A wrong argument type only shows
 * up as a ClassCastException when run executes.
 */
package app.match;

import android.content.Context;

import app.account.ApiClient;
import callback.GenericCallback;
import callback.ResultCallback;
import app.channel.ChannelHelper;
import app.handler.Handler;
import app.transport.Sink;
import app.transport.Transport;

public final class DispatchTask implements Runnable {
    public final Object firstArg;
    public final int mode;
    public final Object secondArg;
    public final Object thirdArg;
    public final Object fourthArg;

    public DispatchTask(Object first, Object second, Object third, Object fourth, int mode) {
        this.mode = mode;
        firstArg = first;
        secondArg = second;
        thirdArg = third;
        fourthArg = fourth;
    }

    @Override
    public final void run() {
        int mode = this.mode;
        Object fourth = fourthArg;
        Object third = thirdArg;
        Object first = firstArg;
        Object second = secondArg;
        switch (mode) {
            case 0:
                String text = (String) first;
                ResultCallback resultCallback = (ResultCallback) second;
                // Argument slots are reordered for this call: third is the context, second the
                // callback, first the text and fourth the byte array.
                DistanceCalculator.process((Context) third, resultCallback, text, (byte[]) fourth);
                return;
            case 1:
                ChannelHelper.connect((ChannelHelper) first, (Transport) second, (Handler) third, (Sink) fourth);
                return;
            default:
                // The client sits in the second slot and the text in the first, which is the
                // layout the four-argument constructor below stores.
                ApiClient.fetch((ApiClient) second, (String) first, (Context) third, (GenericCallback) fourth);
                return;
        }
    }

    /**
     * Fixes mode 2 and stores the client second and the text first, matching the default branch of
     * run.
     */
    public DispatchTask(ApiClient client, String text, Context context, GenericCallback callback) {
        mode = 2;
        secondArg = client;
        firstArg = text;
        thirdArg = context;
        fourthArg = callback;
    }
}
