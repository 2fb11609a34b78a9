/*
 * Sends a star rating, with its title and description, to the server when the commit button is
 * clicked, then reports it to the rating fragment's callback. The click handler reads the inputs
 * on the click, queues the request on the shared AccountManager executor and closes the dialog at
 * once without waiting for a reply. The queued task builds the request URL and reads a single JSON
 * line back. Only when that line's r field is 0 does it pass the callback a RateInfo built from
 * the submitted values.
 */
package app.telvidex.dialog;

import android.content.Context;
import android.os.Build;
import android.view.View;
import android.widget.EditText;
import android.widget.RatingBar;

import com.velbetro.sayhi.RateListActivity;

import app.account.AccountManager;
import app.account.CdnConfig;
import app.account.ChatManager;
import app.billing.AppUtils;
import app.match.ApiBase;
import app.match.EncryptedRequest;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;
import java.util.Locale;
import java.util.concurrent.ExecutorService;

import org.json.JSONObject;

final class RatingSubmitListener
        implements View.OnClickListener
{
    final RateDialogFragment fragment;
    final EditText titleInput;
    final EditText descInput;
    final RatingBar ratingBar;

    RatingSubmitListener(RateDialogFragment fragment, EditText titleInput, EditText descInput, RatingBar ratingBar) {
        this.fragment = fragment;
        this.titleInput = titleInput;
        this.descInput = descInput;
        this.ratingBar = ratingBar;
    }

    @Override
    public final void onClick(View view) {
        String title = this.titleInput.getText().toString();
        String desc = this.descInput.getText().toString();
        // The bar can hold fractional values, and rounding turns them into a whole number, e.g.
        // 3.5 becomes 4.
        final int rating=Math.round(ratingBar.getRating());
        final Context context = this.fragment.getContext().getApplicationContext();
        AccountManager.executor.execute(new Runnable(){

            @Override
            public void run() {
                try {
                    URLConnection connection;
                    String language = Locale.getDefault().getLanguage();
                    // Keeps only the part before the first hyphen, e.g. "pt-BR" becomes "pt".
                    int nIndex = language.indexOf("-");
                    if (nIndex != -1) {
                        language = language.substring(0, nIndex);
                    }
                    String device;
                    String manufacturer;
                    try {
                        manufacturer = Build.MANUFACTURER;
                        device = Build.MODEL;
                        // Adds the manufacturer in front unless the model already begins with it,
                        // e.g. manufacturer Acme and model X1 give "Acme X1". Any failure leaves
                        // the device string empty.
                        if (!device.startsWith(manufacturer)) {
                            device = manufacturer + " " + device;
                        }
                    } catch (Exception ex) {
                        device = "";
                    }

                    ChatManager.getInstance();
                    // The session token is added as is. The rating, text, language, icon URL, user
                    // name, type, and version with device are joined and passed through
                    // EncryptedRequest.encodeWithStoredKey to form the ed parameter.
                    connection = new URL(CdnConfig.serverUrl + "sop?gt=rating&"+"s="+ ApiBase.sessionToken+"&ed="+ EncryptedRequest.encodeWithStoredKey("c="+rating+"&t="+ URLEncoder.encode(title, "UTF-8")+"&d=" + URLEncoder.encode(desc, "UTF-8")
                            + "&lan=" + language
                            + "&img=" + ChatManager.getIconUrl()
                            + "&n="+ URLEncoder.encode(AccountManager.userName, "UTF-8")+"&type=0&vn=" + AppUtils.getVersionCode(context) + "_" + URLEncoder.encode(device, "UTF-8"))).openConnection();
                    BufferedReader rd = new BufferedReader(new InputStreamReader(connection.getInputStream()));

                    String line;
                    try {
                        line = rd.readLine();
                    } finally {
                        try {
                            rd.close();
                        } catch (Exception ignore) {}
                    }

                    // An empty reply makes JSONObject throw, and any r other than 0 skips the
                    // callback; in both cases no result is delivered. The callback is called from
                    // the executor task, so code behind it cannot assume it is on the UI thread.
                    if (new JSONObject(line).getInt("r") == 0) {
                        RateListActivity.RateInfo info = new RateListActivity.RateInfo();
                        ExecutorService executor = AccountManager.executor;
                        info.rating=rating;
                        info.title=title;
                        info.desc=desc;
                        info.userName=AccountManager.userName;
                        info.time=System.currentTimeMillis();
                        RateDialogFragment.getListener(fragment).onResult(0,info);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }});
        // Runs right after the request is queued, so the dialog closes whether or not the
        // submission later succeeds.
        this.fragment.getDialog().dismiss();
    }
}
