/*
 * Defers a card insertion. The constructor captures the card list, a UserSummary and the card
 * stack layout manager. run then hands them, with the updater, to CardListUpdater.insertCard, so
 * the insert happens on whatever thread runs this runnable.
 */
package app.telvidex.school;

import com.yuyakaido.android.cardstackview.CardStackLayoutManager;

import app.chat.model.UserSummary;

import java.util.ArrayList;
import java.util.List;

public final class MainCardStackRunnable implements Runnable {
    public final UserSummary code2;
    public final CardStackLayoutManager code3;
    public final List code1;
    public final MainActivity.CardListUpdater updater;

    public MainCardStackRunnable(MainActivity.CardListUpdater cardListUpdater, ArrayList arraylist, UserSummary userSummary, CardStackLayoutManager csm){
        updater = cardListUpdater;
        code1 = arraylist;
        code2 = userSummary;
        code3 = csm;
    }

    public void run() {
        MainActivity.CardListUpdater.insertCard(updater, code1, code2, code3);
    }
}
