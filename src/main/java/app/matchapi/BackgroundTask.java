/*
 * Runs one of two background jobs, chosen by which constructor built the task. The first
 * constructor sets taskType 0: a session login whose result code goes to a callback. The second
 * sets taskType 1, which hands a view model and two live-data holders to
 * AnimListActivity.AnimViewModel.load. The generic data1 to data3 fields hold each job's
 * arguments, so run() casts them back according to taskType.
 */
package app.matchapi;

import android.app.Application;
import android.content.Context;

import androidx.appcompat.app.AppCompatActivity;

import app.account.ChatDataHelper;
import app.billing.RetryCallback;
import callback.ResultCallback;

import com.velbetro.sayhi.viewhelper.AnimListActivity;

public final class BackgroundTask implements Runnable {

    /**
     * 0 selects the login job and 1 the view-model load; any other value makes run() do nothing.
     */
    public final int taskType;
    public final Object data1;
    public final Object data2;
    public final Object data3;
    public final Context context;
    public final String tag;

    public BackgroundTask(AppCompatActivity context,String tag,String s1, String s2, RetryCallback retryCallback) {
        this.taskType = 0;
        this.context = context;
        this.tag = tag;
        this.data1 = s1;
        this.data2 = s2;
        this.data3 = retryCallback;
    }

    @Override
    public final void run() {
        switch (taskType) {
            case 0: {
                final ResultCallback callback = (ResultCallback) data3;
                final String tag = this.tag;
                final Context context =this.context;
                try {
                    // The tag, s1 and s2 become the request's password, uidHint and loginHash
                    // arguments, in that order.
                    SessionLoginRequest request = new SessionLoginRequest(context, tag, (String) data1, (String) data2);
                    int ret = request.execute();
                    if (ret == 0) {
                        // After a successful request (code 0), a non-negative "slk" value becomes
                        // the shared unread count; a missing key gives -1 and leaves the count
                        // unchanged.
                        int num = request.response.optInt("slk", -1);
                        if (num >= 0) {
                            ChatDataHelper.unreadCount = num;

                        }
                    }
                    // The callback gets the request's code whether or not it is 0.
                    callback.onResult(ret, null);
                } catch (Exception e) {
                    e.printStackTrace();
                    // Any exception in building, sending or reading the request is reported as 159
                    // with no data.
                    callback.onResult(159, null);
                }
                break;
            }
            case 1:
                final AnimListActivity.AnimViewModel vm = (AnimListActivity.AnimViewModel) data1;
                AnimListActivity.AnimViewModel.load(
                        vm,
                        context, tag,
                        ((androidx.lifecycle.MutableLiveData) data2),
                        ((androidx.lifecycle.MutableLiveData) data3)
                );

                break;

        }

    }

    public BackgroundTask(AnimListActivity.AnimViewModel vm,Application context, String tag, androidx.lifecycle.MutableLiveData stat, androidx.lifecycle.MutableLiveData ids) {
        this.taskType = 1;
        this.data1 = vm;
        this.context = context;
        this.tag = tag;

        this.data2 = stat;
        this.data3 = ids;
    }
}
