/*
 * Runnable that picks one of four actions by type and casts target and arg to what that action
 * needs. Type 0 hands a card list to a CardListUpdater. Type 1 finishes
 * FirstTimeLoginActivityInstant with an OK result. Type 2 shows the free-likes success toast. Any
 * other type sets a TextView to the URL that AvatarConfig maps to a key.
 */
package app.telvidex.school;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import java.util.List;

import app.billing.AppUtils;
import config.AvatarConfig;

public final class MainActivityTaskRunnable implements Runnable {
    public final int type;
    public final Object target;
    public final Object arg;

    public MainActivityTaskRunnable(int i, Object obj, Object obj2) {
        this.type = i;
        this.target = obj;
        this.arg = obj2;
    }

    @Override // java.lang.Runnable
    public final void run() {
        int i = this.type;
        Object obj = this.arg;
        Object obj2 = this.target;
        switch (i) {
            case 0:
                ((MainActivity.CardListUpdater) obj2).setCards((List) obj);
                return;
            case 1:
                FirstTimeLoginActivityInstant firstTimeLoginActivityInstant = (FirstTimeLoginActivityInstant) obj2;
                String str = (String) obj;
                int i2 = FirstTimeLoginActivityInstant.NO_FLAGS;
                firstTimeLoginActivityInstant.getClass();
                // The result holds app.him.dt as boolean true and the string arg under hino.
                Intent intent = new Intent();
                intent.putExtra("app.him.dt", true);
                intent.putExtra("hino", str);
                firstTimeLoginActivityInstant.setResult(Activity.RESULT_OK, intent);
                firstTimeLoginActivityInstant.finish();
                return;
            case 2:
                MainActivity mainActivity = (MainActivity) obj2;
                mainActivity.getClass();
                // The arg is formatted with String.valueOf, so a null arg shows as the text null.
                AppUtils.showShortToast(mainActivity, mainActivity.getString(R.string.get_free_likes_succeed, String.valueOf(obj)));
                return;
            default:
                // Here target is the key and arg is the view. These casts sit outside the try, so
                // a wrong type is not caught.
                String key = (String) obj2;
                TextView textView = (TextView) obj;
                try {
                    String url = AvatarConfig.urlMap.get(key);
                    // A key with no mapping leaves the text unchanged, and an exception from the
                    // lookup or from setText is printed and swallowed.
                    if (url != null) {
                        textView.setText(url);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return;
        }
    }
}
