/*
 * Sends one HTTP request and hands its result to a WebSocketCallbacks. send starts a new thread
 * with a HelperRunnable for this helper. runPending does the work: it opens the connection, writes
 * a body for POST only, and checks the status. On success it reads the whole reply as UTF-8;
 * otherwise it reports an error text built from the method and url.
 */
package me;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;

import app.rtc.HelperRunnable;

/**
 * One HTTP request to the call's room server, sent on its own thread. The callbacks run on that
 * thread: onMessage with the response body of a 200 reply, onError otherwise.
 */
public final class MainThreadHelper {

    /**
     * Results of one request.
     */
    public interface WebSocketCallbacks {
        void onMessage(String responseText);

        void onError(String error);
    }

    /**
     * This caps both the connect wait and the read wait at 8 seconds. Going past either raises
     * SocketTimeoutException, which is reported as a timeout.
     */
    private static final int TIMEOUT_MS = 8000;

    private final String method;
    private final String url;
    private final String message;
    private final WebSocketCallbacks callbacks;

    /**
     * message is the body of a POST; other methods send none.
     */
    public MainThreadHelper(String method, String url, String message, WebSocketCallbacks callbacks) {
        this.method = method;
        this.url = url;
        this.message = message;
        this.callbacks = callbacks;
    }

    public void send() {
        new Thread(new HelperRunnable(this, 1)).start();
    }

    /**
     * The request itself, run by the thread send starts.
     */
    public static void runPending(MainThreadHelper helper) {
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(helper.url).openConnection();
            connection.setRequestMethod(helper.method);
            // Caching is switched off so each call reaches the server instead of a stored reply.
            connection.setUseCaches(false);
            connection.setDoInput(true);
            connection.setConnectTimeout(TIMEOUT_MS);
            connection.setReadTimeout(TIMEOUT_MS);
            if ("POST".equals(helper.method)) {
                // A null message is sent as an empty body of length 0.
                byte[] body = (helper.message == null ? "" : helper.message).getBytes("UTF-8");
                connection.setDoOutput(true);
                // The fixed length is the UTF-8 byte count, not the string length. For example,
                // "é" is one char but two bytes.
                connection.setFixedLengthStreamingMode(body.length);
                connection.setRequestProperty("Content-Type", "text/plain; charset=utf-8");
                OutputStream out = connection.getOutputStream();
                out.write(body);
                out.close();
            }
            int status = connection.getResponseCode();
            // Any status other than 200, including other 2xx codes such as 204, goes to onError,
            // and the body is not read.
            if (status != HttpURLConnection.HTTP_OK) {
                connection.disconnect();
                helper.callbacks.onError("HTTP " + helper.method + " to " + helper.url + " answered " + status);
                return;
            }
            InputStream in = connection.getInputStream();
            ByteArrayOutputStream response = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            // Reads 4096-byte chunks until read returns -1 at the end of the stream.
            for (int n = in.read(buffer); n != -1; n = in.read(buffer)) {
                response.write(buffer, 0, n);
            }
            in.close();
            connection.disconnect();
            helper.callbacks.onMessage(response.toString("UTF-8"));
        } catch (SocketTimeoutException e) {
            helper.callbacks.onError("HTTP " + helper.method + " to " + helper.url + " timeout");
        } catch (IOException e) {
            helper.callbacks.onError("HTTP " + helper.method + " to " + helper.url + " error: " + e.getMessage());
        } finally {
            // Runs on every path, including the two catches, which do not disconnect on their own.
            if (connection != null) {
                connection.disconnect();
            }
        }
    }
}
