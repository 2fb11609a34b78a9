package app.telvidex.school;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds both lists so that mergeCards runs with them whenever this runnable is executed.
 */
public final class MainSyncRunnable implements Runnable {
    public final List code1;
    public final List code2;
    public final MainActivity.CardListUpdater updater;
    public MainSyncRunnable(MainActivity.CardListUpdater cardListUpdater, ArrayList arraylist, List list) {
        updater = cardListUpdater;
        code1 = arraylist;
        code2 = list;
    }

    public void run() {
        MainActivity.CardListUpdater.mergeCards(updater, code1, code2);
    }
}
