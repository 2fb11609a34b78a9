package com.velbetro.sayhi;

import android.os.Bundle;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import app.account.AccountManager;
import app.billing.ActivityFinisher;
import app.billing.AppUtils;
import app.telvidex.dialog.RateDialogFragment;
import app.telvidex.school.R;
import callback.ResultCallback;

import java.util.ArrayList;

/**
 * The user's ratings of the app. Opened with an "app.him.dt" star count, it starts by showing the
 * rate dialog with that many stars; each rating the server accepts is added to the list.
 */
public class RateListActivity extends SwipeActionBarActivity implements ResultCallback {

	/**
	 * One rating as it was sent: stars, title, text, the author's name and the time it was sent.
	 */
	public static final class RateInfo {
		public int rating;
		public String title;
		public String desc;
		public String userName;
		public long time;
	}

	private final ArrayList<RateInfo> rates = new ArrayList<>();
	private RateAdapter adapter;

	@Override
	protected final void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_rate_list);
		AppUtils.setStatusBarTransparent(this, false);
		Toolbar toolbar = findViewById(R.id.toolbar);
		setSupportActionBar(toolbar);
		toolbar.setTitle("");
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);

		ListView list = findViewById(android.R.id.list);
		adapter = new RateAdapter();
		list.setAdapter(adapter);

		int rate = getIntent().getIntExtra("app.him.dt", 0);
		if (savedInstanceState == null && rate > 0) {
			RateDialogFragment.newInstance(AccountManager.userName, rate, this)
					.show(getSupportFragmentManager(), "rate");
		}
	}

	/**
	 * Called by the rate dialog, on a worker thread, with code 0 and the RateInfo the server
	 * accepted.
	 */
	@Override
	public final void onResult(int code, Object data) {
		if (code == 0 && data instanceof RateInfo) {
			final RateInfo info = (RateInfo) data;
			runOnUiThread(() -> {
				rates.add(0, info);
				adapter.notifyDataSetChanged();
			});
		}
	}

	@Override
	public final boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == android.R.id.home) {
			ActivityFinisher.finish(this, false);
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	private final class RateAdapter extends ArrayAdapter<RateInfo> {
		RateAdapter() {
			super(RateListActivity.this, 0, rates);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View v = convertView != null ? convertView
					: LayoutInflater.from(getContext()).inflate(R.layout.item_rate, parent, false);
			RateInfo info = getItem(position);
			((RatingBar) v.findViewById(R.id.ratingbar)).setRating(info.rating);
			((TextView) v.findViewById(R.id.tv_rate_title)).setText(info.title);
			((TextView) v.findViewById(R.id.tv_rate_desc)).setText(info.desc);
			((TextView) v.findViewById(R.id.tv_rate_user)).setText(info.userName + "  "
					+ DateUtils.formatDateTime(getContext(), info.time,
					DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_SHOW_TIME));
			return v;
		}
	}
}
