package app.message;

import android.content.Context;

import app.account.AccountManager2;
import app.account.ChatDataHelper;

import callback.ResultCallback;

import com.velbetro.sayhi.ChatActivity;

import java.util.concurrent.ExecutorService;

/**
 * Each kind expects its own types for target and argument, so the constructor's kind must match
 * the objects passed or the casts in onResult throw ClassCastException. Any kind other than 0 and 2
 * takes the default branch.
 */
public final class MultiCallback implements ResultCallback
{
    public final int kind; // chooses the action onResult runs
    public final Object target;
    public final java.lang.Object argument;

    public MultiCallback(int kind, Object target, java.lang.Object argument) {
        this.kind = kind;
        this.target = target;
        this.argument = argument;
    }

    @Override
    public final void onResult(int result, java.lang.Object data) {
        int kind = this.kind;
        java.lang.Object arg = this.argument;
        java.lang.Object tgt = this.target;
        switch (kind) {
            case 0:
                WhoLikeMeFragment.MatchAdapter.unlinkUser((WhoLikeMeFragment.MatchAdapter) tgt, (String) arg, result);
                break;
            case 2:
                ChatActivity chatActivity = (ChatActivity) tgt;
                String userId = (String) arg;
                Context context = chatActivity;
                String[] projection = ChatActivity.PROJECTION;
                // Result 0 deletes the contact first and then its messages; any other result
                // changes nothing.
                if (result == 0) {
                    ChatDataHelper.deleteContact(context.getContentResolver(), userId);
                    ChatDataHelper.deleteMessages(context, userId);
                } else {
                    context.getClass();
                }
                break;
            default:
                AccountManager2 acct = (AccountManager2) tgt;
                String resultStr = (String) arg;
                // The sense is reversed here: only a non-zero result stores the argument as the
                // account's country.
                if (result != 0) {
                    acct.country = resultStr;
                } else {
                    ExecutorService unused = AccountManager2.executor;
                    acct.getClass();
                }
                break;
        }
    }
}
