/*
 * Finishes a DelayedNameTask after translation. On code 0 with a non-empty result that differs
 * from the task's language field (the original message), the result is stored on the row with
 * markTagged and sent with the message. Any other code or result sends the message untranslated,
 * following the same rule as the inline callback in AccountManager.submitUpload.
 */
package app.account;

import android.content.ContentResolver;

final class NameCallback implements callback.ResultCallback {
    final DelayedNameTask owner;

    NameCallback(DelayedNameTask owner) {
        this.owner = owner;
    }

    @Override
    public final void onResult(int code, Object result) {
        DelayedNameTask task = owner;
        if (code == 0) {
            String text = (String) result;
            if (text != null && text.length() > 0 && !text.equals(task.language)) {
                ContentResolver resolver = AccountManager.getResolver(task.owner);
                String phoneValue = task.phone;
                ChatDataHelper.markTagged(task.timestamp, resolver, phoneValue, text);
                AccountManager.submitRequest(task.timestamp, task.callback, task.owner, task.phone, task.language, text, task.flag);
            } else {
                AccountManager manager = task.owner;
                ResultCallback cb = task.callback;
                AccountManager.submitRequest(task.timestamp, cb, manager, task.phone, task.language, null, task.flag);
            }
        } else {
            AccountManager manager = task.owner;
            ResultCallback cb = task.callback;
            AccountManager.submitRequest(task.timestamp, cb, manager, task.phone, task.language, null, task.flag);
        }
    }
}
