/*
 * Opens a help page in a WebView with JavaScript, third-party cookies and mixed-content
 * compatibility enabled. The page is the "app.him.dt" extra when present, otherwise a fixed help
 * URL. In both cases "?lan=" plus the device language is appended. A caller-supplied URL also
 * takes its toolbar title from "app.him.dt2".
 */
package app.telvidex.school;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.velbetro.sayhi.SwipeActionBarActivity;

import app.billing.ActivityFinisher;
import app.billing.AppUtils;
import layout.ContentViewHelper;

import java.util.Locale;

public class SafetyTipsActivityInstant extends SwipeActionBarActivity {

	@SuppressLint("NewApi")
	@Override
	protected final void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        AppUtils.setStatusBarTransparent(this, false);
		final View v = ContentViewHelper.setContentLayout(R.layout.safety_tips, this, true);
		final WebView webView = v.findViewById(R.id.webview);
		
		// Insecure scripts are never loaded into a secure page; insecure images and media still are.
		webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
		CookieManager.getInstance().setAcceptThirdPartyCookies(webView,true);
		webView.getSettings().setJavaScriptEnabled(true);
		String str = Locale.getDefault().getLanguage();
		// Only the part before an underscore is kept, so a value like "zh_CN" would become "zh".
		int index = str.indexOf("_");
		if (index != -1) {
			str = str.substring(0, index);
		}
		str = "?lan=" + str;
		Intent intent = getIntent();
		// The language query is appended verbatim, so a supplied URL must not already carry a
		// query string.
		str = intent.hasExtra("app.him.dt") ? intent.getStringExtra("app.him.dt") + str
				: "http://www.appsite.example/help.html" + str;

		if (intent.hasExtra("app.him.dt")) {
			getSupportActionBar().setTitle(intent.getStringExtra("app.him.dt2"));
		}
		webView.loadUrl(str);
	}

    @Override
    public final boolean onCreateOptionsMenu(Menu arg0) {
        return super.onCreateOptionsMenu(arg0);
    }

    @Override
    public final boolean onOptionsItemSelected(final MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                ActivityFinisher.finish(this, false);
                return true;
            }
        return super.onOptionsItemSelected(item);
    }
}
