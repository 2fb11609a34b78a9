/*
 * Sends a plain-text share intent made of a localized promotion string, a space and a fixed link.
 * The user picks the receiving app.
 */
package app.billing;

import android.app.Activity;
import android.content.Intent;

import app.telvidex.school.R;
import app.telvidex.school.TrackingInstant;

public final class ShareHelper extends AppUtils
{
    public static void shareText(Activity paramActivity)
    {

        Intent localIntent = new Intent();
        localIntent.setAction("android.intent.action.SEND");
        StringBuilder localStringBuilder = new StringBuilder();
        localStringBuilder.append(paramActivity.getString(R.string.promption_text_meetya));
        ((TrackingInstant)paramActivity.getApplicationContext()).getClass();
        localStringBuilder.append(" ");
        localStringBuilder.append("https://share.example/go");
        localIntent.putExtra("android.intent.extra.TEXT", localStringBuilder.toString());
        localIntent.setType("text/plain");
        paramActivity.startActivity(localIntent);
    }
}
