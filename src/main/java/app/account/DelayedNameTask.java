/*
 * Carries an upload that submitUpload queued while no session existed. When run after login, it
 * sends at once if text (the jet3 value) is empty; otherwise it calls Translator and lets
 * NameCallback send. The field named language holds the message text, and phone holds the target
 * id.
 */
package app.account;

import app.match.Translator;
import app.task.DelayedTask;

final class DelayedNameTask extends DelayedTask {
    final AccountManager owner;
    final String text;
    final String phone;
    final String language;
    final boolean flag;
    final long timestamp;
    final ResultCallback callback;

    DelayedNameTask(AccountManager owner, long timestamp, String text, String dId, String jet, boolean flag, long st, ResultCallback cb) {
        super(timestamp);
        this.owner = owner;
        this.text = text;
        phone = dId;
        language = jet;
        this.flag = flag;
        this.timestamp = st;
        callback = cb;
    }

    @Override
    public final void execute() {
        if (text == null || text.length() == 0) {
            AccountManager.submitRequest(timestamp, callback, owner, phone, language, null, flag);
        } else {
            Translator.translate(owner.context, text, language, new NameCallback(this));
        }
    }
}
