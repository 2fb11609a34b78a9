/*
 * Generic handle to a loaded value with its class, a status code and release.
 */
package app.resource;

public interface Resource<Z> {
    Class<Z> getResourceClass();

    Z get();

    int getStatusCode();

    void release();
}
