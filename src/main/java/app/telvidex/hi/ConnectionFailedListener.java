package app.telvidex.hi;

import com.google.android.gms.common.ConnectionResult;

/**
 * The failure result is only turned into a string; nothing reacts to it.
 */
final class ConnectionFailedListener implements g6.e_2.c_2 {
    @Override
    public void onConnectionFailed(ConnectionResult result) {
        result.toString();
    }
}
