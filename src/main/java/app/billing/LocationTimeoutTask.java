/*
 * Runnable the requester posts on its handler; when the wait ends without a fix, it calls
 * LocationRequester.onTimeout.
 */
package app.billing;

public final class LocationTimeoutTask implements Runnable {
    public final LocationResolver.LocationRequester locationRequester;

    public LocationTimeoutTask(LocationResolver.LocationRequester requester) {
        this.locationRequester = requester;
    }

    @Override
    public final void run() {
        LocationResolver.LocationRequester.onTimeout(this.locationRequester);
    }
}
