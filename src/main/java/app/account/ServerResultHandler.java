/*
 * Callback that ignores its arguments and runs the stored request synchronously when called. A
 * result of 555 marks the user's message at the stored time as delivered and sends 555 with the
 * reply's "d" value through AccountManager's error notifier. Any other result goes to
 * AccountManager.reportResult with the same user and time. Failures while reading the reply are
 * logged.
 */
package app.account;

import app.match.ApiRequest;

final class ServerResultHandler implements ResultCallback {
    final ApiRequest request;
    final String userId;
    final AccountManager owner;
    final long requestTime;

    ServerResultHandler(AccountManager owner, ApiRequest request, String userId, long requestTime) {
        this.owner = owner;
        this.request = request;
        this.userId = userId;
        this.requestTime = requestTime;
    }

    @Override
    public void onResult(int statusCode, String response) {
        final ApiRequest request = this.request;
        final int code = request.execute();
        final long timestamp = this.requestTime;
        final String userId = this.userId;
        final AccountManager owner = this.owner;
        if (code == 555) {
            try {
                ChatDataHelper.markDelivered(AccountManager.getResolver(owner), userId, timestamp);
                final long dt = request.response.getLong("d");
                AccountManager.errorNotifier.sendError(code, Long.toString(dt));
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            AccountManager.reportResult(owner, code, userId, timestamp);
        }
    }
}
