/*
 * Result callback that ignores every code and result.
 */
package app.account;

import callback.ResultCallback;

final class NoopCallback implements ResultCallback {
    @Override
    public final void onResult(int code, Object result) {}
}
