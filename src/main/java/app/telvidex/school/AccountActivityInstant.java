/*
 * Account settings screen with clear-history and delete-account buttons, and both clicks open the
 * login dialog from MainActivityInstant. The delete button's label reflects the "account_deleting"
 * flag in the "rxs" preferences. The toolbar is set up the same way as on the other screens in
 * this package.
 */
package app.telvidex.school;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;

import androidx.appcompat.widget.Toolbar;
import androidx.core.view.ViewCompat;

import com.velbetro.sayhi.SwipeActionBarActivity;

import app.account.AppPrefs;
import app.billing.ActivityFinisher;
import app.billing.AppUtils;

public class AccountActivityInstant extends SwipeActionBarActivity
        implements View.OnClickListener {

    private Button deleteAccountButton;

    @Override
    protected final void onCreate(Bundle b) {
        super.onCreate(b);
		setContentView(R.layout.account_activity);
        AppUtils.setStatusBarTransparent(this, false);
        findViewById(R.id.bt_clear_history).setOnClickListener(this);
        deleteAccountButton= findViewById(R.id.bt_delete_account);
        deleteAccountButton.setOnClickListener(this);

		final int _f=AppPrefs.DEFAULT_FLAG;
		// The flag defaults to false, which shows the plain delete label; true shows the cancel
		// label.
		SharedPreferences p= getSharedPreferences("rxs",0);
		final boolean deletingAccount=p.getBoolean("account_deleting", false);
		if (deletingAccount) {
			deleteAccountButton.setText(getResources().getString(R.string.delete_account_cancel));
		} else {
			deleteAccountButton.setText(getResources().getString(R.string.delete_account));
		}

		final Toolbar tb = (Toolbar) findViewById(R.id.toolbar);
		// RTL swaps the navigation icon to a right-pointing drawable; LTR keeps the default.
		if (AppUtils.isRtl(this)) {
			tb.setLayoutDirection(ViewCompat.LAYOUT_DIRECTION_RTL);
			tb.setNavigationIcon(R.drawable.bkg_edit_go_btn_right);
		} else {
			tb.setLayoutDirection(ViewCompat.LAYOUT_DIRECTION_LTR);
		}
		this.setSupportActionBar(tb);
		tb.setTitle("");
		this.getSupportActionBar().setDisplayHomeAsUpEnabled(true);
	}

	@Override
    public final void onClick(View v) {
        int id = v.getId();
        // Both buttons behave the same: show the login dialog and return.
        if (id == R.id.bt_clear_history) {
           MainActivityInstant.showLoginDialog(this);
            return;
        }
        if (id == R.id.bt_delete_account) {
			MainActivityInstant.showLoginDialog(this);
			return;
        }
    }
    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {
        // Up/home closes through ActivityFinisher.
        if (item.getItemId() == android.R.id.home) {
			ActivityFinisher.finish(this, false);
            return true;
        } else {
            return super.onOptionsItemSelected(item);
        }
    }

}
