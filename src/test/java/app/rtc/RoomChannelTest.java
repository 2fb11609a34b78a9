/*
 * Checks that a room channel whose WebSocket connection fails reports the failure to the listener
 * and enters the ERROR state. It also checks that the channel still reaches CLOSED when
 * disconnected afterwards.
 */
package app.rtc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Proxy;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/**
 * The call room's WebSocket channel (ChatFragment), as RtcConnection drives it.
 */
@RunWith(RobolectricTestRunner.class)
public class RoomChannelTest {

    @Test
    public void aChannelThatCouldNotConnectReportsItAndStillCloses() throws Exception {
        BlockingQueue<String> errors = new LinkedBlockingQueue<>();
        // A dynamic proxy stands in for the listener so that only onError is observed and every
        // other callback is ignored. Each error text is queued for the test thread to wait on.
        PeerSignaling.PeerSignalingListener events = (PeerSignaling.PeerSignalingListener) Proxy.newProxyInstance(
                getClass().getClassLoader(), new Class<?>[]{PeerSignaling.PeerSignalingListener.class},
                (proxy, method, args) -> {
                    if ("onError".equals(method.getName())) errors.add((String) args[0]);
                    return null;
                });
        // Runnable::run makes the channel execute its tasks inline on whichever thread submits
        // them.
        ChatFragment channel = new ChatFragment(Runnable::run, new RtcConnection(null, events));

        channel.connect("ws://127.0.0.1:1/ws", "http://127.0.0.1:1"); // nothing listens on port 1
        assertTrue(errors.poll(10, TimeUnit.SECONDS).startsWith("WebSocket connect error"));
        assertEquals(ChatFragment.ConnectionState.ERROR, ChatFragment.getState(channel));
        channel.disconnect();
        assertEquals(ChatFragment.ConnectionState.CLOSED, ChatFragment.getState(channel));
    }
}
