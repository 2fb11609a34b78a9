/*
 * Connection callbacks for the service's GoogleApiClient; connected and suspended events are
 * received and ignored.
 */
package app.telvidex.hi;

import android.os.Bundle;

final class ConnectionCallbacksListener implements com.google.android.gms.common.api.GoogleApiClient.ConnectionCallbacks {
    @Override
    public void onConnected(Bundle bundle) {
    }

    @Override
    public void onConnectionSuspended(int cause) {
    }
}
