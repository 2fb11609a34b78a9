/*
 * Connection-failure listener for the service's GoogleApiClient; it takes no action beyond reading
 * the result's text.
 */
package app.telvidex.hi;

import com.google.android.gms.common.ConnectionResult;

final class ConnectionFailedListener implements com.google.android.gms.common.api.GoogleApiClient.OnConnectionFailedListener {
    @Override
    public void onConnectionFailed(ConnectionResult result) {
        result.toString();
    }
}
