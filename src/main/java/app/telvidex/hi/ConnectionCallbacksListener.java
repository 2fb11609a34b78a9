package app.telvidex.hi;

import android.os.Bundle;

/**
 * Both callbacks are empty, so connecting or suspension triggers nothing here.
 */
final class ConnectionCallbacksListener implements g6.e_2.b_2 {
    @Override
    public void onConnected(Bundle bundle) {
    }

    @Override
    public void onConnectionSuspended(int cause) {
    }
}
