/*
 * Shared callback whose behaviour depends on the target and type fixed at construction. As a
 * list-load callback it hands loaded cards to a card stack adapter. As a result callback it either
 * opens a report dialog for a tourist adapter or forwards the result to EditActivity.
 */
package app.telvidex.school;

import java.util.List;

import app.telvidex.dialog.ReportDialog;
import app.data.DataLoader;
import callback.ResultCallback;

public final class DispatchingCallback implements DataLoader.LoadCallback, ResultCallback {
    public final int type;
    public final Object target;

    public DispatchingCallback(Object obj, int i) {
        this.type = i;
        this.target = obj;
    }

    /**
     * Ignores type and always casts target to CardStackAdapter, so any instance used as a load
     * callback must wrap one.
     */
    @Override // app.data.DataLoader.LoadCallback
    public final void onListLoaded(List list) {
        ((MainActivity.CardStackAdapter) this.target).setCards(list);
    }

    @Override // callback.ResultCallback
    public final void onResult(int i, Object obj) {
        int i2 = this.type;
        Object obj2 = this.target;
        // Type 1 expects a TouristCallbackAdapter. Every other type goes to
        // EditActivity.onPhotoListUpdated.
        switch (i2) {
            default:
                EditActivity.onPhotoListUpdated((EditActivity) obj2, i, obj);
                return;
            case 1:
                TouristCallbackAdapter touristCallbackAdapter = (TouristCallbackAdapter) obj2;
                touristCallbackAdapter.getClass();
                // Only result code 0 opens the dialog; the String data goes to ReportDialog and
                // also into the CallbackDispatcher with type 0 given as its callback. Other codes
                // do nothing.
                if (i == 0) {
                    String str = (String) obj;
                    new ReportDialog(touristCallbackAdapter.activity, str, new CallbackDispatcher(0, touristCallbackAdapter, str)).show();
                    return;
                }
                return;
        }
    }
}
