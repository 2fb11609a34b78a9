package app.chat;

import app.telvidex.school.ShareCallback;
import common.customview.MyEditTextInstant;

import android.app.Activity;

/**
 * Only a() does work: it posts a ShareCallback for the edit text to the UI thread. e() returns
 * true for every config.
 */
final class GotMatchCallback implements fc.a_2 {
    final GotMatchTarget target;

    GotMatchCallback(GotMatchTarget target) {
        this.target = target;
    }

    @Override
    public final void a() {
        GotMatchTarget target = this.target;
        Activity activity = target.activity;
        MyEditTextInstant editText = target.editText;
        activity.runOnUiThread(new ShareCallback(editText, 0));
    }

    @Override
    public final void b(int i, String s) {
    }

    @Override
    public final void c() {
    }

    @Override
    public final void d(int i, dc.a_2 config) {
    }

    @Override
    public final boolean e(dc.a_2 config) {
        return true;
    }

    @Override
    public final void f() {
    }
}
