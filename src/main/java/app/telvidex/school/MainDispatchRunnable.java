/*
 * Runs one of two UI-thread actions, chosen by kind. Kind 0 comes from an EditUiCallback: it sets
 * the school text on result code 0 or shows a try-later toast. Any other kind treats the context
 * as MainActivityInstant and passes the code and object to onLocationResult.
 */
package app.telvidex.school;

import app.account.ChatDataHelper;
import app.billing.AppUtils;

public final class MainDispatchRunnable implements Runnable {
    public final Object context;
    public final int code1;
    public final int kind;
    public final Object object;
    public MainDispatchRunnable(Object context, int code, int kind, Object object1){
        this.kind = kind;
        this.context = context;
        this.code1 = code;
        object = object1;
    }

    public void run(){
        switch(kind){
            case 0:{
                final EditUiCallback a = (EditUiCallback) context;
                final String str =  (String) object;
                // The progress indicator is dismissed before the code is checked, so it closes on
                // success and on failure alike.
                ChatDataHelper.dismissProgress();
                EditActivityInstant.EditActivityOwner o = a.owner;
                if (code1 == 0) {
                    EditActivityInstant.getSchoolText(o.activity).setText(str);
                } else {
                    AppUtils.showShortToast(o.activity, R.string.error_try_later);
                }
                break;}
            default:
                MainActivityInstant window = (MainActivityInstant) context;
                MainActivityInstant.onLocationResult(window, code1, object);
                return;
        }
    }
}
