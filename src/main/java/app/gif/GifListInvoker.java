/*
 * Maps an ArrayList to a LiveData of GIF results. Each call creates a fresh MutableLiveData and
 * schedules a MultiTaskRunnable of kind 5 with the view model and list on AccountManager.executor.
 * It returns the LiveData at once, before the task has posted anything.
 */
package app.gif;

import androidx.lifecycle.MutableLiveData;

import app.account.AccountManager;
import app.match.MultiTaskRunnable;

import com.velbetro.sayhi.viewhelper.SmileyPanel;

import functions.OneArgFunction;

import java.util.ArrayList;

public final class GifListInvoker implements OneArgFunction {
    public final SmileyPanel.SmileyViewModel target;

    public GifListInvoker(SmileyPanel.SmileyViewModel target) {
        this.target = target;
    }

    @Override
    public final Object invoke(Object obj) {

        SmileyPanel.SmileyViewModel viewModel = this.target;
        ArrayList arrayList = ( ArrayList )obj;

        viewModel.getClass();

        final MutableLiveData gifResult = new MutableLiveData<>();
        Runnable task = new MultiTaskRunnable( viewModel,
              arrayList, gifResult, 5  );
        AccountManager.executor.execute( task );
        return gifResult;
    }
}
