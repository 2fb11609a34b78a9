// Stands in for WebRTC's ThreadUtils, only its ThreadChecker: a plain check that calls come
// from the thread that made the checker.
package org.webrtc;

public class ThreadUtils {

    public static class ThreadChecker {
        private final Thread thread = Thread.currentThread();

        /** Throws IllegalStateException when called from another thread than the creating one. */
        public void checkIsOnValidThread() {
            if (Thread.currentThread() != thread) {
                throw new IllegalStateException("Wrong thread");
            }
        }
    }
}
